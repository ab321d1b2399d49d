// Stand-in for the server API.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {
	
	void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay);

}
