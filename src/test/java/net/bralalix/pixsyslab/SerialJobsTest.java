package net.bralalix.pixsyslab;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SerialJobsTest {
	@BeforeAll
	static void start() throws Exception { App.start(); }

	@Test
	void autoConnectFindsAndReadsTheDevice() throws Exception {
		try (Device d = new Device("--id", "901", "--reg", "2001=2,2002=215")) {
			App.fx(() -> { main._pnlconnect_mouseclicked(null); return null; });
			App.until("connected", () -> main._statoprog._connection_status == 2);
			Thread.sleep(5000);
		}
	}
}
