// Stand-in for the Bukkit API (Spigot 1.12): only the members that Speakgot and bStats call.
package org.bukkit.command;

public abstract class Command {

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
