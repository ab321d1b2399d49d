// Stand-in for the server API.
package org.bukkit.potion;

public class PotionEffect {
	
	private final PotionEffectType type;
	private final int amplifier;
	
	/**
	 * Duration is discarded, unlike Bukkit's effect.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.amplifier = amplifier;
	}
	
	public PotionEffectType getType() {
		return type;
	}
	
	public int getAmplifier() {
		return amplifier;
	}

}
