package com.evvera.serverslots;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class MetricsTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void reportCarriesNameVersionAndTheChartsCurrentValue() throws Exception {
		BlockingQueue<String> reports = new LinkedBlockingQueue<>();
		HttpServer receiver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		receiver.createContext("/", exchange -> {
			String report = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine();
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			reports.add(report);
		});
		receiver.start();
		TestServer server = new TestServer(temp.getRoot());
		// Replaces the closed-port url that TestServer wrote; it must come before start because
		// Metrics reads the url only when constructed.
		server.write("plugins/bStats/config.yml", "url: http://127.0.0.1:" + receiver.getAddress().getPort() + "/\n");
		server.write(TestServer.CONFIG, "changeServerListMaxPlayers: false\n");
		server.start(20);
		// 20 s leaves room for the 5 s first delay.
		String report = reports.poll(20, TimeUnit.SECONDS);
		assertNotNull("no report arrived", report);
		assertTrue(report, report.contains("\"pluginName\":\"ServerSlots\",\"pluginVersion\":\"1.2\""));
		// The value "false" comes from the config written above.
		assertTrue(report, report.contains("\"customCharts\":[{\"chartId\":\"changeServerListMaxPlayers\",\"data\":{\"value\":\"false\"}}]"));
	}
}
