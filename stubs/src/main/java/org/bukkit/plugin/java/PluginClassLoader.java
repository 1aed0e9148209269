// Stand-in for the Bukkit API: loads one plugin jar in its own class loader.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

import org.bukkit.plugin.PluginDescriptionFile;

public class PluginClassLoader extends URLClassLoader {

	final PluginDescriptionFile description;
	final File dataFolder;

	public PluginClassLoader(File jar) throws IOException {
		super(new URL[] {jar.toURI().toURL()}, PluginClassLoader.class.getClassLoader());
		try (JarFile file = new JarFile(jar)) {
			// A jar without plugin.yml throws NullPointerException here; Bukkit throws
			// InvalidDescriptionException.
			description = new PluginDescriptionFile(file.getInputStream(file.getEntry("plugin.yml")));
		}
		dataFolder = new File(jar.getParentFile(), description.getName());
	}

	/** The plugin's constructor reads its description and data folder from this loader. */
	public JavaPlugin createPlugin() throws ReflectiveOperationException {
		return (JavaPlugin) loadClass(description.getMain()).newInstance();
	}
}
