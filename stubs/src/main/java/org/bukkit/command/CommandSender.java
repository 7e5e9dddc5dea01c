// Stand-in for the Bukkit API (Spigot 1.12): only the members that Speakgot and bStats call.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean isOp();

    boolean hasPermission(String name);
}
