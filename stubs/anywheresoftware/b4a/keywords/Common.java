// Stand-in for the B4J runtime's Common keywords.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BA.ResumableSub;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import javafx.application.Platform;

public class Common {
	public static final boolean True = true, False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static final Locale stringLocale = Locale.US;
	public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
	public static final Bit Bit = new Bit();
	public static final DateTime DateTime = new DateTime();
	public static final Regex Regex = new Regex();

	public static class ResumableSubWrapper extends AbsObjectWrapper<ResumableSub> {
	}

	public static void WaitFor(String event, BA ba, ResumableSub rs, Object filter) { BA.addWaiter(event, ba, rs, filter); }

	public static void Sleep(BA ba, ResumableSub rs, int ms) { BA.runLater(() -> BA.resumeSub(ba, rs, null), ms); }

	public static void ReturnFromResumableSub(ResumableSub rs, Object value) {
		BA.runOnFx(() -> {
			rs.completed = true;
			rs.completeResult = new Object[] {value};
			BA ba = BA.findCompleteWaiter(rs);
			if (ba != null) ba.raiseEvent(rs, "complete", value);
		});
	}

	public static void CallSubDelayed(BA ba, Object target, String sub) { callDelayed(target, sub, new Object[0]); }

	public static void CallSubDelayed2(BA ba, Object target, String sub, Object arg) { callDelayed(target, sub, new Object[] {arg}); }

	private static void callDelayed(Object target, String sub, Object[] args) {
		BA.runOnFx(() -> {
			BA t = BA.baOf(target);
			if (t != null) t.raiseEvent(target instanceof Class ? null : target, sub.toLowerCase(Locale.ROOT), args);
		});
	}

	public static Object Sender(BA ba) { return BA.senderHolder.get(); }

	public static B4AException LastException(BA ba) {
		B4AException e = new B4AException();
		e.setObject(BA.lastException);
		return e;
	}

	/**
	 * The id and color arguments are ignored and the message is printed plainly to standard
	 * output, unlike B4J, where LogColor shows the entry in that color in the IDE log.
	 */
	public static void LogImpl(String id, String msg, int color) { System.out.println(msg); }
	public static void LogError(String msg) { System.out.println(msg); }
	public static void LogDebug(String msg) { System.out.println(msg); }

	public static boolean IsNumber(String s) {
		return s != null && s.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
	}

	public static char Chr(int code) { return (char) code; }
	public static void setDensity(double dpi) { }
	// JavaFX already scales its logical pixels to the screen, so a dip is one pixel here.
	public static int DipToCurrent(int dip) { return dip; }
	/**
	 * The format argument is ignored and the value is only turned into text, unlike B4X smart
	 * strings, where a formatter such as 1.2 applies number formatting and date, time or xml
	 * change the output.
	 */
	public static String SmartStringFormatter(String format, Object value) { return BA.ObjectToString(value); }

	public static String NumberFormat(double number, int minInts, int maxFracs) {
		DecimalFormat f = new DecimalFormat();
		f.setMinimumIntegerDigits(minInts);
		f.setMaximumFractionDigits(maxFracs);
		return f.format(number);
	}

	public static long Round(double d) { return Math.round(d); }
	public static double Max(double a, double b) { return Math.max(a, b); }
	public static double Min(double a, double b) { return Math.min(a, b); }
	public static double Abs(double d) { return Math.abs(d); }
	public static double Power(double b, double e) { return Math.pow(b, e); }
	public static int Rnd(int min, int max) { return ThreadLocalRandom.current().nextInt(min, max); }
	public static boolean Not(boolean b) { return !b; }

	public static List ArrayToList(Object[] arr) {
		List l = new List();
		l.setObject(new ArrayList<>(Arrays.asList(arr)));
		return l;
	}

	public static void ExitApplication() {
		Platform.exit();
		System.exit(0);
	}

	public static String GetType(Object o) { return o == null ? "null" : o.getClass().getName(); }
}
