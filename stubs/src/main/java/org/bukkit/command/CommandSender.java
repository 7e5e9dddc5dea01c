// Stand-in for the Bukkit API: called members only.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean isOp();

    boolean hasPermission(String name);
}
