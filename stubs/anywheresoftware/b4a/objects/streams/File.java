// Stand-in for the B4J runtime's File keyword object.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

public class File {
	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void WriteBytes(byte[] b, int start, int len) throws IOException { getObject().write(b, start, len); }
		public void Close() throws IOException { getObject().close(); }
	}

	private static java.io.File f(String dir, String name) {
		if (java.io.File.separatorChar == '/') {
			dir = dir.replace('\\', '/');
			name = name.replace('\\', '/');
		}
		return new java.io.File(dir, name);
	}

	/**
	 * Assets here are an ordinary folder, taken from a system property or from ../files, unlike
	 * B4J, where DirAssets refers to files packed inside the jar, which are read-only.
	 */
	public static String getDirAssets() {
		String p = System.getProperty("pixsyslab.assets");
		return new java.io.File(p != null ? p : "../files").getAbsoluteFile().toPath().normalize().toString();
	}

	public static String getDirTemp() { return System.getProperty("java.io.tmpdir"); }

	public static String DirData(String appName) {
		java.io.File d = new java.io.File(System.getProperty("user.home"), "." + appName);
		d.mkdirs();
		return d.getAbsolutePath();
	}

	public static String Combine(String dir, String name) { return f(dir, name).getPath(); }
	public static boolean Exists(String dir, String name) { return f(dir, name).exists(); }
	public static boolean Delete(String dir, String name) { return f(dir, name).delete(); }
	public static void MakeDir(String parent, String dir) { f(parent, dir).mkdirs(); }
	public static long LastModified(String dir, String name) { return f(dir, name).lastModified(); }
	public static String GetUri(String dir, String name) { return f(dir, name).toURI().toString(); }

	public static List ListFiles(String dir) throws IOException {
		String[] names = f(dir, "").list();
		if (names == null) throw new IOException("Not a folder: " + dir);
		List l = new List();
		l.setObject(new ArrayList<>(Arrays.asList(names)));
		return l;
	}

	public static void Copy(String dirSource, String source, String dirTarget, String target) throws IOException {
		Files.copy(f(dirSource, source).toPath(), f(dirTarget, target).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static Object ListFilesAsync(BA ba, String dir) {
		Object sender = new Object();
		async(ba, sender, () -> new Object[] {true, ListFiles(dir)}, new Object[] {false, new List()});
		return sender;
	}

	public static Object CopyAsync(BA ba, String dirSource, String source, String dirTarget, String target) {
		Object sender = new Object();
		async(ba, sender, () -> {
			Copy(dirSource, source, dirTarget, target);
			return new Object[] {true};
		}, new Object[] {false});
		return sender;
	}

	private interface Job { Object[] run() throws Exception; }

	private static void async(BA ba, Object sender, Job job, Object[] failure) {
		new Thread(() -> {
			Object[] r;
			try {
				r = job.run();
			} catch (Exception e) {
				ba.setLastException(e);
				r = failure;
			}
			ba.raiseEventFromUI(sender, "complete", r);
		}).start();
	}

	public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
		OutputStreamWrapper w = new OutputStreamWrapper();
		w.setObject(new FileOutputStream(f(dir, name), append));
		return w;
	}

	public static byte[] ReadBytes(String dir, String name) throws IOException { return Files.readAllBytes(f(dir, name).toPath()); }

	public static String ReadString(String dir, String name) throws IOException {
		return new String(ReadBytes(dir, name), StandardCharsets.UTF_8);
	}

	private static void WriteString(String dir, String name, String text) throws IOException {
		Files.write(f(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static List ReadList(String dir, String name) throws IOException {
		List l = new List();
		l.setObject(new ArrayList<>(Files.readAllLines(f(dir, name).toPath(), StandardCharsets.UTF_8)));
		return l;
	}

	public static void WriteList(String dir, String name, List list) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getSize(); i++) sb.append(BA.ObjectToString(list.Get(i))).append('\n');
		WriteString(dir, name, sb.toString());
	}
}
