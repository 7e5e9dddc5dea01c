// Stand-in for the Bukkit API: called members only.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {

    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(Plugin owner) {
        owningPlugin = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // A disabled plug-in gets a message and true here, unlike Bukkit, which throws
        // CommandException.
        if (!owningPlugin.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + commandLabel + "' - plugin " + owningPlugin.getDescription().getName() + " is disabled.");
            return true;
        }
        return executor.onCommand(sender, this, commandLabel, args);
    }
}
