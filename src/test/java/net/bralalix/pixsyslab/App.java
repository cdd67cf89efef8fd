package net.bralalix.pixsyslab;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javafx.application.Application;
import javafx.application.Platform;

// Test helper: starts the program as its launcher does, on the JavaFX thread, in a fresh copy of its data folder.
final class App {
	static final Path REPO = Path.of(System.getProperty("repo"));
	static final Path RUN = Path.of("").toAbsolutePath().getParent();
	/** The program's end of the stand-in's serial link. */
	static final String PORT = System.getenv().getOrDefault("STANDIN_LINK", "/dev/ttyVSP0");

	static void start() throws Exception {
		sh("rm -rf files Bralalix home; mkdir -p home src; cp -a '" + REPO + "/003_pixsyslab/files' '" + REPO + "/003_pixsyslab/Bralalix' .");
		Thread launcher = new Thread(() -> Application.launch(main.class));
		launcher.setDaemon(true);
		launcher.start();
		for (int i = 0; i < 300 && !(main._mainform != null && main._mainform.IsInitialized()); i++) Thread.sleep(100);
		until("the main form", () -> main._mainform.getShowing());
	}

	static String sh(String cmd) throws Exception {
		Process p = new ProcessBuilder("bash", "-c", cmd).directory(RUN.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	static <T> T fx(Callable<T> c) throws Exception {
		FutureTask<T> t = new FutureTask<>(c);
		Platform.runLater(t);
		return t.get(30, TimeUnit.SECONDS);
	}

	static void until(String what, Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (fx(c)) return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits until the program lists the stand-in's port, then picks it in the port box, as a user would. */
	static void choosePort() throws Exception {
		until("the stand-in's port listed", () -> main._cmbports.getObject().getItems().contains(PORT));
		fx(() -> { main._cmbports.getObject().setValue(PORT); return null; });
	}

	/** A primary-button mouse click on a node. */
	static void click(javafx.scene.Node n) {
		javafx.event.Event.fireEvent(n, new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1,
				javafx.scene.input.MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, true, null));
	}

	/** Clicks a view of the main form that the program binds to no field, by its designer name. */
	static void click(String name) throws Exception {
		fx(() -> { ((javafx.scene.control.ButtonBase) main._mainform.getRootPane().getObject().lookup("#" + name)).fire(); return null; });
	}

	static Path file(String rel) { return RUN.resolve(rel); }

	static boolean exists(String rel) { return Files.exists(file(rel)); }
}
