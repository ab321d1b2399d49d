// Stand-in for the server API.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	
	private static Server server;
	
	/**
	 * Replaces any earlier server, whereas Bukkit throws on a second one.
	 */
	public static void setServer(Server s) {
		server = s;
	}
	
	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

}
