/*
 * Starts the standin script as a child process with a namespace, the device list, a dump file and
 * the caller's options, and blocks until it prints READY. After that a daemon thread keeps copying
 * its output to System.out. registers() parses the dump, and close() ends the process.
 */
package net.bralalix.pixsyslab;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Test helper: runs the device stand-in (.ci/standin) in the device's network namespace and reads its registers.
final class Device implements AutoCloseable {
	final Process p;
	/**
	 * Every instance uses this same file.
	 */
	final Path dump = App.file("registers.txt");

	Device(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("bash", App.REPO + "/.ci/standin", System.getenv().getOrDefault("DEV_NS", "pixsys-dev"),
				"--devices", App.REPO + "/003_pixsyslab/files/devices.json", "--dump", dump.toString()));
		cmd.addAll(List.of(args));
		p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		// If the process exits before READY, the loop ends at end of stream and the constructor
		// returns anyway.
		for (String l; (l = out.readLine()) != null && !l.contains("READY");) System.out.println("[standin] " + l);
		Thread t = new Thread(() -> {
			try { for (String l; (l = out.readLine()) != null;) System.out.println("[standin] " + l); } catch (Exception e) { }
		});
		t.setDaemon(true);
		t.start();
	}

	HashMap<Integer, Integer> registers() throws Exception {
		HashMap<Integer, Integer> r = new HashMap<>();
		// Each line holds a register and a value separated by one space; registers never written
		// are absent.
		for (String l : Files.readAllLines(dump)) r.put(Integer.parseInt(l.split(" ")[0]), Integer.parseInt(l.split(" ")[1]));
		return r;
	}

	@Override
	public void close() throws Exception {
		p.destroy();
		// Waiting makes sure the process has ended before the next one starts.
		p.waitFor();
	}
}
