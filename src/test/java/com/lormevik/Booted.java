/*
 * Base for the plug-in tests: before each test a new server is made in a fresh JUnit temporary
 * folder, Admin is added with region.admin, and the plug-in is loaded; after each test the server
 * shuts down. The helpers type commands as a player or the console and return the replies; define
 * makes a selection, then runs rg define.
 */
package com.lormevik;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Server;
import standin.StandInPlayer;

/** Boots the plug-in through the stand-in's loader in a fresh server folder, with Admin holding region.admin. */
abstract class Booted {
    @TempDir
    File folder;
    Server server;
    LormeVik plugin;
    StandInPlayer admin;

    @BeforeEach
    void start() {
        server = new Server(folder);
        // Admin joins before the plug-in loads.
        admin = server.addPlayer("Admin", 0.5, 64, 0.5, "region.admin");
        plugin = (LormeVik) server.load();
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    /**
     * The new server uses the same folder, so config.yml and regions.db carry over into the
     * restarted plug-in.
     */
    void restart() {
        stop();
        start();
    }

    /** Types the line as the player; returns what the player was sent. */
    String say(StandInPlayer player, String line) {
        // Clears earlier messages so only this command's replies are returned.
        player.takeMessages();
        server.dispatch(player, line);
        return String.join("\n", player.takeMessages());
    }

    String say(String line) {
        return say(admin, line);
    }

    /** Types the line at the server console; returns what it was sent. */
    String console(String line) {
        List<String> got = new ArrayList<>();
        // A console sender that holds every permission but is not a player; its messages are
        // stored with colour codes stripped.
        server.dispatch(new CommandSender() {
            public void sendMessage(String message) {
                got.add(ChatColor.stripColor(message));
            }

            public boolean hasPermission(String name) {
                return true;
            }

            public String getName() {
                return "CONSOLE";
            }
        }, line);
        return String.join("\n", got);
    }

    String define(String id, int x1, int y1, int z1, int x2, int y2, int z2) {
        server.select(admin, x1, y1, z1, x2, y2, z2);
        return say("rg define " + id);
    }

    Location at(double x, double y, double z) {
        return new Location(server.getWorld(), x, y, z);
    }

    boolean cancelled(Event event) {
        // Works only for events that implement Cancellable, or the cast fails.
        return ((Cancellable) server.fire(event)).isCancelled();
    }
}
