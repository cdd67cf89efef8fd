// Stand-in for the B4J runtime's Timer: ticks on the JavaFX thread, raising <event>_tick.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
	private BA ba;
	private String event;
	private volatile long interval;
	private volatile boolean enabled;
	private volatile int generation;

	public void Initialize(BA ba, String eventName, long interval) {
		setEnabled(false);
		this.ba = ba;
		this.event = eventName.toLowerCase() + "_tick";
		this.interval = interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
		if (enabled) restart();
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		restart();
	}

	private void restart() {
		int g = ++generation;
		if (enabled) schedule(g);
	}

	private void schedule(int g) {
		BA.runLater(() -> {
			if (!enabled || g != generation) return;
			ba.raiseEvent(this, event);
			if (enabled && g == generation) schedule(g);
		}, interval);
	}
}
