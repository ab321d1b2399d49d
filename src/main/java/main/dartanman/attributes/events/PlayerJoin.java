/*
 * On join, applies a player's stored points or, when the UUID has no record, creates one with all
 * three points at zero. The applied formulas match setXP: walk speed is 0.2 plus speed/500 capped
 * at 0.2, the jump effect depends on the acrobatics band, and max health is 12 plus
 * endurance*28/100. Existing players are also healed to that maximum.
 */
package main.dartanman.attributes.events;

import main.dartanman.attributes.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerJoin implements Listener {
	
	public Main plugin;
	public PlayerJoin(Main pl) {
		this.plugin = pl;
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		
		// The UUID section is the one setXP writes, so its presence means the player has joined
		// before.
		if (plugin.getDataConfig().contains(p.getUniqueId().toString())) {
			//Player data exists and will be applied.
					
			//manage spd
			double dspeed = plugin.getDataConfig().getDouble(p.getUniqueId().toString() + ".Points.speed");
			float fspeed = (float) (dspeed / 500);
			if (fspeed >= 0.2F) {
				fspeed = 0.2F;
			}
			p.setWalkSpeed(fspeed + 0.2F);
			//manage acro
			double djump = plugin.getDataConfig().getDouble(p.getUniqueId().toString() + ".Points.acrobatics");
			if (djump <= 100 && djump >= 50) {
				p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 5999940, 1));
			}else if (djump >= 99) {
				p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 5999940, 3));
			}
			//manage end
			double dhealth = plugin.getDataConfig().getDouble(p.getUniqueId().toString() + ".Points.endurance");
			int bmhealth = (int) (dhealth * 28 / 100) + 12;
			p.setMaxHealth(bmhealth);
			// Returning players always start at full health for their computed maximum.
			p.setHealth(p.getMaxHealth());
			
		}else {
			//Player data does not exist and will be created.
			
			plugin.setXP("speed", p, 0);
			plugin.setXP("acrobatics", p, 0);
			plugin.setXP("endurance", p, 0);
			
			// The setXP calls above have already applied these same values for zero points.
			p.setWalkSpeed(0.2F);
			p.setMaxHealth(12);
			
		}
		
	}

}
