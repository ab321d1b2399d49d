/*
 * Adds 0.01 endurance to a player each time they take any damage, so every hit saves the data file
 * and recomputes max health.
 */
package main.dartanman.attributes.events;

import main.dartanman.attributes.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class Damage implements Listener {
	
	public Main plugin;
	public Damage(Main pl) {
		this.plugin = pl;
	}
	
	@EventHandler
	public void onDamage(EntityDamageEvent damage) {
		if (damage.getEntity() instanceof Player) {
			
			double e = plugin.getDataConfig().getDouble(((Player)damage.getEntity()).getUniqueId().toString() + ".Points.endurance");
			// A hundred hits add one endurance point, which raises the health formula by 0.28
			// before truncation.
			plugin.setXP("endurance", (Player)damage.getEntity(), e + 0.01);
			
		}
	}

}
