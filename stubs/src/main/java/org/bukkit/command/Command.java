// Stand-in for the server API.
package org.bukkit.command;

/**
 * A command that plugin.yml declares; its executor runs it.
 */
public class Command {
	
	private CommandExecutor executor;
	
	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
	
	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor != null && executor.onCommand(sender, this, label, args);
	}

}
