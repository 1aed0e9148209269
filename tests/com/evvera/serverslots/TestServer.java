package com.evvera.serverslots;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The stand-in server in a folder whose plugins/ holds a jar of this build's classes. */
class TestServer {

	static final String CONFIG = "plugins/ServerSlots/config.yml";

	private final File folder;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private StandInServer server;

	TestServer(File folder) throws IOException {
		this.folder = folder;
		// Build 1.2's metrics go to a closed loopback port, never to the public service.
		write("plugins/bStats/config.yml", "url: http://127.0.0.1:9/\n");
		// Relative to the working directory, so tests run from the module folder after its classes
		// are compiled.
		Path classes = Paths.get("target/classes");
		List<Path> files = Files.walk(classes).filter(Files::isRegularFile).collect(Collectors.toList());
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder, "plugins/ServerSlots.jar")))) {
			for (Path file : files) {
				// Entry names are relative with '/' separators:
				// target/classes/com/evvera/serverslots/Metrics.class becomes
				// com/evvera/serverslots/Metrics.class.
				jar.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, jar);
			}
		}
	}

	void write(String path, String text) throws IOException {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	String config() throws IOException {
		return new String(Files.readAllBytes(new File(folder, CONFIG).toPath()), StandardCharsets.UTF_8);
	}

	void start(int maxPlayers) throws Exception {
		// The encoding matches the UTF-8 decode in run, so the '§' colour marks compare equal.
		server = new StandInServer(folder, maxPlayers, new PrintStream(output, true, "UTF-8"));
	}

	/** Types a console line; returns what the server printed. */
	String run(String line) throws IOException {
		output.reset();
		server.dispatch(line);
		return output.toString("UTF-8");
	}
}
