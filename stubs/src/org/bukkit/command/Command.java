// Stand-in of the Paper API for the stand-in server in stubs/, not the real one: only what LormeVik calls.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String label, String[] args);
}
