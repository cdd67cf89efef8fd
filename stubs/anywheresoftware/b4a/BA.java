// Stand-in for the B4J runtime's BA: event dispatch, Wait For registry, scheduling and conversions.
package anywheresoftware.b4a;

import anywheresoftware.b4a.objects.B4AException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;

public class BA {
	public HashMap<String, Method> htSubs;
	public final String packageName;
	public String className;
	public Object eventsTarget;
	public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
	public static volatile Exception lastException;
	private static final java.util.List<Waiter> waiters = new ArrayList<>();
	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "ba-scheduler");
		t.setDaemon(true);
		return t;
	});

	public interface IterableList {
		Object Get(int index);
		int getSize();
	}

	public interface SubDelegator {
		Object SubNotFound = new Object();
		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	public abstract static class ResumableSub {
		public int state;
		public int catchState;
		public boolean completed;
		public Object[] completeResult;
		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	private static final class Waiter {
		final BA ba; final String event; final ResumableSub rs; final Object filter;
		Waiter(BA ba, String event, ResumableSub rs, Object filter) { this.ba = ba; this.event = event; this.rs = rs; this.filter = filter; }
	}

	public BA(String packageName, String className, Object eventsTarget) {
		this.packageName = packageName;
		this.className = className;
		this.eventsTarget = eventsTarget;
	}

	public void loadHtSubs(Class<?> c) {
		htSubs = new HashMap<>();
		for (Method m : c.getDeclaredMethods())
			if (m.getName().startsWith("_")) {
				m.setAccessible(true);
				htSubs.put(m.getName().substring(1).toLowerCase(Locale.ROOT), m);
			}
	}

	public boolean subExists(String event) {
		return htSubs != null && htSubs.containsKey(event.toLowerCase(Locale.ROOT));
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		event = event.toLowerCase(Locale.ROOT);
		if (params == null) params = new Object[0];
		Object old = senderHolder.get();
		senderHolder.set(sender);
		try {
			Waiter w = takeWaiter(this, event, sender);
			if (w != null) {
				resumeSub(w.ba, w.rs, params);
				return null;
			}
			try {
				if (eventsTarget instanceof SubDelegator) {
					Object r = ((SubDelegator) eventsTarget).callSub(event, sender, params);
					if (r != SubDelegator.SubNotFound) return r;
				}
				Method m = htSubs == null ? null : htSubs.get(event);
				if (m == null) {
					if (throwErrorIfMissing) throw new RuntimeException("Sub " + event + " was not found.");
					return null;
				}
				if (params.length > m.getParameterCount()) params = Arrays.copyOf(params, m.getParameterCount());
				return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : eventsTarget, params);
			} catch (InvocationTargetException e) {
				uncaught(e.getCause());
			} catch (RuntimeException e) {
				if (throwErrorIfMissing) throw e;
				uncaught(e);
			} catch (Exception e) {
				uncaught(e);
			}
			return null;
		} finally {
			senderHolder.set(old);
		}
	}

	public void raiseEventFromUI(Object sender, String event, Object... params) {
		runOnFx(() -> raiseEvent(sender, event, params));
	}

	public void setLastException(Exception e) { lastException = e; }

	public void uncaught(Throwable e) {
		Exception ex = e instanceof Exception ? (Exception) e : new RuntimeException(e);
		lastException = ex;
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		try {
			Method m = Class.forName(packageName + ".main").getMethod("_application_error", B4AException.class, String.class);
			B4AException be = new B4AException();
			be.setObject(ex);
			if (Boolean.FALSE.equals(m.invoke(null, be, sw.toString()))) return;
		} catch (ClassNotFoundException | NoSuchMethodException ignored) {
		} catch (Throwable t) {
			t.printStackTrace();
		}
		System.out.print(sw);
	}

	// ---- Wait For, Sleep, delayed calls (all run on the JavaFX thread) ----

	public static void runOnFx(Runnable r) {
		try {
			Platform.runLater(r);
		} catch (IllegalStateException e) {
			r.run();
		}
	}

	public static void runLater(Runnable r, long ms) {
		if (ms <= 0) runOnFx(r);
		else scheduler.schedule(() -> runOnFx(r), ms, TimeUnit.MILLISECONDS);
	}

	public static void resumeSub(BA ba, ResumableSub rs, Object[] result) {
		try {
			rs.resume(ba, result);
		} catch (Throwable e) {
			ba.uncaught(e);
		}
	}

	public static void addWaiter(String event, BA ba, ResumableSub rs, Object filter) {
		synchronized (waiters) {
			String ev = event.toLowerCase(Locale.ROOT);
			// a new Wait For replaces the one still pending for the same event and sender
			waiters.removeIf(w -> w.rs == rs || w.ba == ba && w.event.equals(ev) && unwrap(w.filter) == unwrap(filter));
			waiters.add(new Waiter(ba, ev, rs, filter));
		}
		Object f = unwrap(filter);
		if (f instanceof ResumableSub && ((ResumableSub) f).completed)
			runOnFx(() -> ba.raiseEvent(f, "complete", ((ResumableSub) f).completeResult));
	}

	private static Waiter takeWaiter(BA ba, String event, Object sender) {
		synchronized (waiters) {
			for (Iterator<Waiter> it = waiters.iterator(); it.hasNext();) {
				Waiter w = it.next();
				if (w.ba == ba && w.event.equals(event) && (w.filter == null || unwrap(w.filter) == unwrap(sender))) {
					it.remove();
					return w;
				}
			}
		}
		return null;
	}

	public static BA findCompleteWaiter(ResumableSub rs) {
		synchronized (waiters) {
			for (Waiter w : waiters)
				if (w.event.equals("complete") && w.filter != null && unwrap(w.filter) == rs) return w.ba;
		}
		return null;
	}

	private static Object unwrap(Object o) {
		return o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).getObjectOrNull() : o;
	}

	public static BA baOf(Object target) {
		try {
			Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getField("ba");
			return (BA) f.get(target instanceof Class ? null : target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	// ---- conversions and helpers used by generated code ----

	public static boolean isShellModeRuntimeCheck(BA ba) { return false; }

	public static boolean fastSubCompare(String a, String b) { return a.equalsIgnoreCase(b); }

	public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String s) { return Enum.valueOf(c, s); }

	public static void printException(Throwable e, boolean fullTrace) { e.printStackTrace(System.out); }

	public static String NumberToString(double d) {
		if (d == Math.rint(d) && Math.abs(d) < 1e15) return Long.toString((long) d);
		return Double.toString(d);
	}

	public static String NumberToString(float f) {
		if (f == Math.rint(f) && Math.abs(f) < 1e15) return Long.toString((long) f);
		return Float.toString(f);
	}

	public static String NumberToString(int i) { return Integer.toString(i); }

	public static String NumberToString(long l) { return Long.toString(l); }

	public static String ObjectToString(Object o) {
		if (o instanceof Double) return NumberToString((double) (Double) o);
		if (o instanceof Float) return NumberToString((float) (Float) o);
		return String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number) return ((Number) o).doubleValue();
		if (o instanceof Character) return (Character) o;
		return Double.parseDouble(String.valueOf(o).trim());
	}

	public static long ObjectToLongNumber(Object o) {
		if (o instanceof Number) return ((Number) o).longValue();
		String s = String.valueOf(o).trim();
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return (long) Double.parseDouble(s);
		}
	}

	public static boolean ObjectToBoolean(Object o) {
		if (o instanceof Boolean) return (Boolean) o;
		return Boolean.parseBoolean(String.valueOf(o).trim());
	}

	public static char ObjectToChar(Object o) {
		if (o instanceof Character) return (Character) o;
		if (o instanceof Number) return (char) ((Number) o).intValue();
		return String.valueOf(o).charAt(0);
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			if (test instanceof Number && v instanceof Number) {
				if (((Number) test).doubleValue() == ((Number) v).doubleValue()) return i;
			} else if (test == null ? v == null : test.equals(v)) return i;
		}
		return -1;
	}

	public static String TypeToString(Object o, boolean clean) {
		StringBuilder sb = new StringBuilder("[");
		for (Field f : o.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
			try {
				f.setAccessible(true);
				if (sb.length() > 1) sb.append(", ");
				String n = f.getName();
				sb.append(n.startsWith("_") ? n.substring(1) : n).append('=').append(ObjectToString(f.get(o)));
			} catch (Exception e) {
				sb.append("?");
			}
		}
		return sb.append(']').toString();
	}
}
