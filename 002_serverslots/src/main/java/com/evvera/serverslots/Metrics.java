/*
 * Builds a JSON report of a server uuid, the plugin's name and version and each chart's current
 * value, and POSTs it to a configured url from a daemon timer. The constructor fixes the uuid and
 * url once, then schedules submit, which rebuilds the whole report on every run. Charts may be
 * added at any time; a run already iterating the copy-on-write list keeps its snapshot, so a new
 * chart shows from the next report on.
 */
package com.evvera.serverslots;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reports the plugin's usage a few seconds after it is made, then every 30 minutes, to the url in
 * plugins/bStats/config.yml.
 */
public class Metrics {
	
	private static final String DEFAULT_URL = "https://bStats.org/submitData/bukkit";
	
	private final JavaPlugin plugin;
	private final List<SimplePie> charts = new CopyOnWriteArrayList<>();
	private final String serverUuid;
	private final String url;
	
	public Metrics(JavaPlugin plugin) {
		this.plugin = plugin;
		
		// Shared by every plugin of the server: the uuid is made on the first start and kept after.
		File configFile = new File(plugin.getDataFolder().getParentFile(), "bStats/config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		// copyDefaults makes save add only the keys the file lacks, so a stored uuid or url wins
		// and this fresh random uuid is dropped.
		config.addDefault("serverUuid", UUID.randomUUID().toString());
		config.addDefault("url", DEFAULT_URL);
		config.options().copyDefaults(true);
		try {
			// If saving fails the uuid is not kept, so each start reports under a new one.
			config.save(configFile);
		} catch (IOException e) {
			plugin.getLogger().warning("Could not save " + configFile + ": " + e);
		}
		serverUuid = config.getString("serverUuid");
		url = config.getString("url");
		
		// Daemon, so it never keeps the JVM alive; first run after 5000 ms, then fixed-delay every
		// 1,800,000 ms (30 minutes).
		new Timer("Metrics", true).schedule(new TimerTask() {
			@Override
			public void run() {
				submit();
			}
		}, 5000, 30 * 60 * 1000);
	}
	
	public void addCustomChart(SimplePie chart) {
		charts.add(chart);
	}
	
	/** A failed report is only logged; the next goes on time. */
	private void submit() {
		PluginDescriptionFile description = plugin.getDescription();
		StringBuilder customCharts = new StringBuilder();
		for (SimplePie chart : charts) {
			customCharts.append(customCharts.length() == 0 ? "" : ",")
					.append("{\"chartId\":").append(quote(chart.chartId))
					.append(",\"data\":{\"value\":").append(quote(chart.getValue())).append("}}");
		}
		String json = "{\"serverUuid\":" + quote(serverUuid) + ",\"pluginName\":" + quote(description.getName())
				+ ",\"pluginVersion\":" + quote(description.getVersion()) + ",\"customCharts\":[" + customCharts + "]}";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			// A non-200 answer becomes an IOException so it is logged by the same handler as a
			// network failure.
			if (connection.getResponseCode() != 200) {
				throw new IOException("answered " + connection.getResponseCode());
			}
		} catch (IOException e) {
			plugin.getLogger().warning("Could not submit metrics to " + url + ": " + e);
		}
	}
	
	private static String quote(String value) {
		// Backslashes are doubled before quotes get theirs, or the backslash added before a quote
		// would be doubled too; a"b gives "a\"b".
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
	
	public abstract static class SimplePie {
		
		private final String chartId;
		
		public SimplePie(String chartId) {
			this.chartId = chartId;
		}
		
		public abstract String getValue();
	}
}
