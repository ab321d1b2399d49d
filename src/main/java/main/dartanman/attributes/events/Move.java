/*
 * Awards acrobatics for upward movement, and speed and endurance for moving. Each award is
 * rate-limited per player name by a list entry that a scheduled task removes after a delay.
 */
package main.dartanman.attributes.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.dartanman.attributes.Main;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class Move implements Listener {
	
	public Main plugin;
	public Move(Main pl) {
		this.plugin = pl;
	}
	
	/**
	 * Names blocked from acrobatics gains until their 8-tick task runs.
	 */
	private List<String> cooldown = new ArrayList<>();
	private List<String> walking = new ArrayList<>();
	private HashMap<String, Integer> jumps = new HashMap<>();
	
	@EventHandler
	public void onMove(PlayerMoveEvent move) {
		
		Player p = move.getPlayer();
		Location from = move.getFrom();
		Location to = move.getTo();
		
		// Upward moves earn 0.002 acrobatics at most once per 8 ticks. At 20 ticks per second that
		// is about 2.5 awards, or 0.005 points, per second of climbing.
		if (!cooldown.contains(p.getName())) {
			if (to.getY() > from.getY()) {
				
				cooldown.add(p.getName());
				
				plugin.setXP("acrobatics", p, plugin.getDataConfig().getDouble(p.getUniqueId().toString() + ".Points.acrobatics") + 0.002);
				
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					@Override
					public void run() {
						cooldown.remove(p.getName());
					}
				}, 8);
				
			}
		}
		
		// Only the first move in each 100-tick window awards points: 0.005 endurance, plus 0.01
		// speed if the player is sprinting at that moment.
		if (!walking.contains(p.getName())) {
			
			walking.add(p.getName());
			
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				@Override
				public void run() {
					walking.remove(p.getName());
				}
			}, 100);
			
			if (p.isSprinting()) {
				plugin.setXP("speed", p, plugin.getDataConfig().getDouble(p.getUniqueId().toString() + ".Points.speed") + 0.01);
			}
			plugin.setXP("endurance", p, plugin.getDataConfig().getDouble(p.getUniqueId().toString() + ".Points.endurance") + 0.005);
		}
		
		
	}

}
