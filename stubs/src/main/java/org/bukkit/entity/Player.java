// Stand-in for the server API.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements Entity, CommandSender {
	
	private final String name;
	private final Set<String> permissions = new HashSet<>();
	private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
	private boolean op;
	private boolean sprinting;
	private float walkSpeed = 0.2F;
	private double health = 20;
	private double maxHealth = 20;
	
	public Player(String name) {
		this.name = name;
	}
	
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("Player:" + name.toLowerCase()).getBytes(StandardCharsets.UTF_8));
	}
	
	public String getName() {
		return name;
	}
	
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
	
	public boolean isOp() {
		return op;
	}
	
	public void setOp(boolean op) {
		this.op = op;
	}
	
	/**
	 * Only added permissions count; op grants none, whereas in Bukkit an op holds any permission
	 * left at its default.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
	
	public void addPermission(String permission) {
		permissions.add(permission);
	}
	
	public boolean isSprinting() {
		return sprinting;
	}
	
	public void setSprinting(boolean sprinting) {
		this.sprinting = sprinting;
	}
	
	public float getWalkSpeed() {
		return walkSpeed;
	}
	
	/**
	 * No range check, unlike Bukkit, which rejects speeds outside -1 to 1.
	 */
	public void setWalkSpeed(float walkSpeed) {
		this.walkSpeed = walkSpeed;
	}
	
	public double getHealth() {
		return health;
	}
	
	public void setHealth(double health) {
		this.health = health;
	}
	
	public double getMaxHealth() {
		return maxHealth;
	}
	
	public void setMaxHealth(double maxHealth) {
		this.maxHealth = maxHealth;
		health = Math.min(health, maxHealth);
	}
	
	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}
	
	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}
	
	public void addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
	}
	
	public Collection<PotionEffect> getActivePotionEffects() {
		return effects.values();
	}

}
