// Stand-in for the Bukkit API: colours that become '§' codes in strings.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), GREEN('a'), RED('c'), YELLOW('e'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
