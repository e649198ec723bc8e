// Stand-in of a Paper/Folia server for running LormeVik without one, not the real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * The start: loads the plug-in into a world with one player, Admin, who holds region.admin, then
 * reads standard input a line at a time. "sel x1 y1 z1 x2 y2 z2" sets Admin's WorldEdit selection,
 * "tp x y z" walks Admin there, "break x y z" has Admin break that block, "console <command>" types
 * a command at the server console, and any other line is a command that Admin types. At the end of
 * input the plug-in is disabled. The first argument is the server folder (default "run").
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(new File(args.length > 0 ? args[0] : "run"));
        StandInPlayer admin = server.addPlayer("Admin", 0.5, 64, 0.5, "region.admin");
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(server, admin, line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
            admin.takeMessages().forEach(message -> System.out.println("  [to Admin] " + message));
        }
        server.shutdown();
    }

    private static void run(Server server, StandInPlayer admin, String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "sel" -> {
                server.select(admin, Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]),
                        Integer.parseInt(w[4]), Integer.parseInt(w[5]), Integer.parseInt(w[6]));
                System.out.println("  selection set");
            }
            case "tp" -> System.out.println("  Admin now at " + server.move(admin,
                    Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])));
            case "break" -> System.out.println(server.breakBlock(admin,
                    Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]))
                    ? "  block broken" : "  break cancelled");
            case "console" -> server.dispatch(CONSOLE, line.substring("console".length()));
            default -> server.dispatch(admin, line);
        }
    }

    private static final CommandSender CONSOLE = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("  [to console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
}
