/*
 * Handles /attributes for players. With no arguments it lists the sender's three stored points as
 * percentages, and help lists usage. The admin-only reset and set forms change another online
 * player's points through setXP, which also reapplies that player's stats and saves the file.
 * Admin means the attributes.admin permission or operator status. Every path returns true, so the
 * server never prints the command's usage text.
 */
package main.dartanman.attributes.commands;

import main.dartanman.attributes.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AttributesCmd implements CommandExecutor {
	
	public Main plugin;
	public AttributesCmd(Main pl) {
		this.plugin = pl;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Senders that are not players, and argument counts of 3 or above 4, fall through to the
		// final return with no reply.
		if (sender instanceof Player) {
			
			Player player = (Player) sender;
			
			if (args.length == 0) {
				player.sendMessage(ChatColor.BLUE + "Speed: " + ChatColor.GREEN + plugin.getDataConfig().getDouble(player.getUniqueId().toString() + ".Points.speed") + "%");
				player.sendMessage(ChatColor.BLUE + "Acrobatics: " + ChatColor.GREEN + plugin.getDataConfig().getDouble(player.getUniqueId().toString() + ".Points.acrobatics") + "%");
				player.sendMessage(ChatColor.BLUE + "Endurance: " + ChatColor.GREEN + plugin.getDataConfig().getDouble(player.getUniqueId().toString() + ".Points.endurance") + "%");
				
				return true;
			}else if (args.length == 1) {
				
				if (args[0].equalsIgnoreCase("help")) {
					
					player.sendMessage(ChatColor.BLUE + "/attributes " + ChatColor.WHITE + "- " + ChatColor.GREEN + "Show your attributes.");
					
					if (player.isOp() || player.hasPermission("attributes.admin")) {
						player.sendMessage(ChatColor.BLUE + "/attributes reset <player>" + ChatColor.WHITE + "- " + ChatColor.GREEN + "Reset a player's attributes.");	
					}
					
					return true;
				}else {
					player.sendMessage(ChatColor.RED + "Incorrect args. Try " + ChatColor.GREEN + "/attributes help");
					return true;
				}
				
			}else if (args.length == 2) {
				
				if (player.hasPermission("attributes.admin") || player.isOp()) {
				
					if (args[0].equalsIgnoreCase("reset")) {
						// getPlayer only finds online players, so an offline name takes the null
						// branch.
						Player target = Bukkit.getPlayer(args[1]);
						if (target == null) {
							player.sendMessage(ChatColor.RED + "Error: " + args[1] + " is not online and his/her attributes cannot be reset.");
							return true;
						}else {
							// Each setXP call saves the file and reapplies stats, so a reset
							// writes the file three times.
							plugin.setXP("speed", target, 0);
							plugin.setXP("acrobatics", target, 0);
							plugin.setXP("endurance", target, 0);
							
							player.sendMessage(ChatColor.GREEN + "Operation complete.");
							return true;
						}
					}else {
						player.sendMessage(ChatColor.RED + "Incorrect args. Try " + ChatColor.GREEN + "/attributes help");
						return true;
					}
					
				}else {
					player.sendMessage(ChatColor.RED + "Insufficient Permissions");
					return true;
				}
				
			}else if (args.length == 4) {
				
				if (player.hasPermission("attributes.admin") || player.isOp()) {
					
					if (args[0].equalsIgnoreCase("set")) {
						// The argument order is set <type> <value> <player>.
						Player target = Bukkit.getPlayer(args[3]);
						
						if (target == null) {
							player.sendMessage(ChatColor.RED + "Error: " + args[3] + " is not online and his/her attributes cannot be changed.");
							return true;
						}else {
							// Any type string is stored under Points. Only speed, acrobatics and
							// endurance feed the derived stats.
							String type = args[1].toLowerCase();
							// Values are kept from 0 to 100.
							Double value;
							try {
								value = Double.parseDouble(args[2]);
							} catch (NumberFormatException e) {
								player.sendMessage(ChatColor.RED + "Incorrect args. Try " + ChatColor.GREEN + "/attributes help");
								return true;
							}
							// For example, 150 becomes 100 and -5 becomes 0, while 42.5 passes
							// through unchanged.
							if (value >= 100) {
								value = 100D;
							}else if (value < 0) {
								value = 0D;
							}
							plugin.setXP(type, target, value);
							
							player.sendMessage(ChatColor.GREEN + "Operation complete.");
							return true;
						}
					}else {
						player.sendMessage(ChatColor.RED + "Incorrect args. Try " + ChatColor.GREEN + "/attributes help");
						return true;
					}
					
				}else {
					player.sendMessage(ChatColor.RED + "Insufficient Permissions");
					return true;
				}
				
			}
			
		}
		
		return true;
	}

}
