// Stand-in for the server API.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
	
	public InvalidConfigurationException(Throwable cause) {
		super(cause);
	}

}
