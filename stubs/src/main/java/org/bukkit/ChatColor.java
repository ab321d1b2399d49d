// Stand-in for the server API.
package org.bukkit;

public enum ChatColor {
	
	BLUE, GREEN, RED, WHITE;
	
	@Override
	public String toString() {
		return "\u00A7" + "9acf".charAt(ordinal());
	}

}
