/*
 * Entry point for a Bukkit plugin that keeps per-player attribute points in data.yml, stored under
 * <uuid>.Points.<attribute>, and shares the loaded YAML with its listeners and the attributes
 * command. onEnable loads the file before it registers anything, so handlers can read the data
 * from their first event. setXP writes one value, saves the whole file, and then works out the
 * player's max health, jump effect and walk speed again from the stored endurance, acrobatics and
 * speed points.
 */
package main.dartanman.attributes;

import java.io.File;
import java.io.IOException;

import main.dartanman.attributes.commands.AttributesCmd;
import main.dartanman.attributes.events.Damage;
import main.dartanman.attributes.events.Move;
import main.dartanman.attributes.events.PlayerJoin;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Main extends JavaPlugin {
	
	public FileConfiguration dataFile = new YamlConfiguration();
	/**
	 * Set by createFiles; saveDataConfig writes to this file, so it is only usable after onEnable.
	 */
	public File dataf;
	
	public void onEnable() {
		
		createFiles();
		
		getServer().getPluginManager().registerEvents(new PlayerJoin(this), this);
		getServer().getPluginManager().registerEvents(new Damage(this), this);
		getServer().getPluginManager().registerEvents(new Move(this), this);
		
		getCommand("attributes").setExecutor(new AttributesCmd(this));
		
	}
	
	public void onDisable() {
		
	}
	
	public void setXP(String attribute, Player p, double value) {
		
		getDataConfig().set(p.getUniqueId().toString() + ".Points." + attribute, value);
		getDataConfig().set(p.getUniqueId().toString() + ".LastKnownName", p.getName());
		saveDataConfig();
		
		double dhealth = getDataConfig().getDouble(p.getUniqueId().toString() + ".Points.endurance");
		// Endurance maps linearly onto max health: 0 gives 12, 50 gives 50*28/100 + 12 = 26, and
		// 100 gives 40, with the cast dropping fractions.
		int bmhealth = (int) (dhealth * 28 / 100) + 12;
		p.setMaxHealth(bmhealth);
		
		double djump = getDataConfig().getDouble(p.getUniqueId().toString() + ".Points.acrobatics");
		
		if (p.hasPotionEffect(PotionEffectType.JUMP)) {
			p.removePotionEffect(PotionEffectType.JUMP);
		}
		
		// Points from 50 to 100 give jump amplifier 1. Values above 100, which the unclamped
		// listener increments can reach, fall to the next branch and get amplifier 3. Below 50,
		// the effect removed above stays off.
		if (djump <= 100 && djump >= 50) {
			if (p.hasPotionEffect(PotionEffectType.JUMP)) {
				p.removePotionEffect(PotionEffectType.JUMP);
			}
			p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 5999940, 1));
		}else if (djump >= 99) {
			if (p.hasPotionEffect(PotionEffectType.JUMP)) {
				p.removePotionEffect(PotionEffectType.JUMP);
			}
			p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 5999940, 3));
		}
		
		double dspeed = getDataConfig().getDouble(p.getUniqueId().toString() + ".Points.speed");
		// Each speed point adds 0.002 walk speed, capped at 0.2 extra: 50 points give 0.3 and 100
		// or more give 0.4.
		float fspeed = (float) (dspeed / 500);
		if (fspeed >= 0.2F) {
			fspeed = 0.2F;
		}
		p.setWalkSpeed(fspeed + 0.2F);
		
	}
	
	/**
	 * Runs on every setXP, so each attribute change rewrites the whole file; a failure is only
	 * logged.
	 */
	public void saveDataConfig() {
		try {
			dataFile.save(dataf);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("[PlayerAttributes] Failed to save data.yml");
		}
	}
	
	public FileConfiguration getDataConfig() {
		return dataFile;
	}
	
	/**
	 * Copies the bundled data.yml into the data folder only when it is absent, then loads it into
	 * a fresh configuration.
	 */
	private void createFiles() {
		dataf = new File(getDataFolder(), "data.yml");
		
		saveRes(dataf, "data.yml");

		dataFile = new YamlConfiguration();

		try {
			// If loading fails, the plug-in is not enabled, so the file is not overwritten.
			dataFile.load(dataf);
		} catch (IOException | InvalidConfigurationException e) {
			throw new IllegalStateException("Failed to load data.yml", e);
		}
	}
	
	private void saveRes(File f, String name) {
		if (!f.exists()) {
			File parentFile = f.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			this.saveResource(name, false);
		}
	}

}
