// Stand-in for the B4J runtime's LayoutBuilder: loads the layouts, JSON files <name in lower case>.json of the assets folder: {"width", "height", "views": [{"name", "type", "parent", "left", "top", "width", "height", "text", "tag", "event", "custom", ...}], "menus"}.
package anywheresoftware.b4j.objects;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import javafx.scene.Node;
import javafx.scene.control.*;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.text.Font;

public class LayoutBuilder {
	public static class LayoutData {
		final HashMap<String, Node> views = new HashMap<>();

		public NodeWrapper.ConcreteNodeWrapper get(String name) {
			return (NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), views.get(name.toLowerCase()));
		}
	}

	public static LayoutData loadLayout(Pane root, BA ba, String name) throws Exception {
		String lower = name.toLowerCase();
		// Layouts are read here from a JSON file in the assets folder, whereas B4J itself loads
		// the binary .bjl files its designer saves, so a layout that exists only as a .bjl file
		// makes this read throw.
		JSONObject j = new JSONObject(new String(Files.readAllBytes(Paths.get(File.getDirAssets(), lower + ".json")), "UTF-8"));
		Object target = ba.eventsTarget;
		Class<?> owner = target != null ? target.getClass() : Class.forName(ba.className);
		LayoutData ld = new LayoutData();
		ArrayList<Object[]> customs = new ArrayList<>();
		JSONArray views = j.getJSONArray("views");
		for (int i = 0; i < views.length(); i++) {
			JSONObject v = views.getJSONObject(i);
			String vname = v.getString("name"), type = v.optString("type", "Pane"), ev = v.optString("event", vname), text = v.optString("text", "");
			Node n = create(type, text);
			if (n instanceof ComboBox) for (Object o : v.optJSONArray("items", new JSONArray())) ((ComboBox<Object>) n).getItems().add(o);
			if (n instanceof ImageView && !v.optString("image").isEmpty())
				((ImageView) n).setImage(new Image(new java.io.File(File.getDirAssets(), v.getString("image")).toURI().toString()));
			if (n instanceof MenuBar) for (Object o : j.optJSONArray("menus", new JSONArray())) ((MenuBar) n).getMenus().add((Menu) menuItem((JSONObject) o, ba, ev));
			if (n instanceof Control && v.has("contextmenu")) {
				ContextMenu cm = new ContextMenu();
				for (Object o : v.getJSONArray("contextmenu")) cm.getItems().add(menuItem((JSONObject) o, ba, ev));
				((Control) n).setContextMenu(cm);
			}
			if (v.has("textSize") || v.has("font")) {
				Font f = v.has("font") ? Font.loadFont(new java.io.File(File.getDirAssets(), v.getString("font")).toURI().toString(), v.optDouble("textSize", 14)) : Font.font(v.getDouble("textSize"));
				if (n instanceof Labeled) ((Labeled) n).setFont(f);
				else if (n instanceof TextInputControl) ((TextInputControl) n).setFont(f);
			}
			if (v.has("style")) n.setStyle(v.getString("style"));
			n.setVisible(v.optBoolean("visible", true));
			n.setDisable(!v.optBoolean("enabled", true));
			if (n instanceof CheckBox) ((CheckBox) n).setSelected(v.optBoolean("checked"));
			n.setUserData(v.optString("tag", ""));
			n.setId(v.getString("name"));
			String pname = v.optString("parent", "").toLowerCase();
			Node pn = pname.isEmpty() ? root : ld.views.get(pname);
			Pane parent = (Pane) (pn instanceof ScrollPane ? ((ScrollPane) pn).getContent() : pn);
			PaneWrapper.add(parent, n, v.optDouble("left", 0), v.optDouble("top", 0), v.optDouble("width", -1), v.optDouble("height", -1));
			ld.views.put(vname.toLowerCase(), n);
			Object value = n;
			if (type.equals("CustomView")) {
				Class<?> cc = Class.forName(v.getString("custom"));
				value = cc.getDeclaredConstructor().newInstance();
				cc.getMethod("_initialize", BA.class, Object.class, String.class).invoke(value, ba, target != null ? target : owner, ev);
				LabelWrapper lbl = new LabelWrapper();
				lbl.setObject((Label) create("Label", text));
				if (v.has("textSize")) lbl.setTextSize(v.getDouble("textSize"));
				Map props = new Map();
				props.Initialize();
				for (String k : v.keySet()) props.Put(k, v.get(k));
				cc.getMethod("_designercreateview", Object.class, LabelWrapper.class, Map.class).invoke(value, n, lbl, props);
				customs.add(new Object[] {value, n});
			} else NodeWrapper.wire(n, ba, ev);
			try {
				Field f = owner.getField("_" + vname.toLowerCase());
				if (target == null && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
				if (!f.getType().isInstance(value)) {
					ObjectWrapper w = (ObjectWrapper) f.getType().getDeclaredConstructor().newInstance();
					w.setObject(n);
					value = w;
				}
				f.set(target, value);
			} catch (NoSuchFieldException e) {
			}
		}
		runScript(root, ba, lower, ld, customs, j);
		return ld;
	}

	static Node create(String type, String text) {
		switch (type) {
		case "AnchorPane": return new AnchorPane();
		case "Label": return new Label(text);
		case "Button": return new Button(text);
		case "ToggleButton": return new ToggleButton(text);
		case "CheckBox": return new CheckBox(text);
		case "RadioButton": return new RadioButton(text);
		case "ComboBox": return new ComboBox<Object>();
		case "TextField": return new TextField(text);
		case "PasswordField": return new PasswordField();
		case "TextArea": return new TextArea(text);
		case "ImageView": return new ImageView();
		case "TabPane": {
			TabPane t = new TabPane();
			t.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
			return t;
		}
		case "ScrollPane": return new ScrollPane(new Pane());
		case "MenuBar": return new MenuBar();
		default: return new Pane();
		}
	}

	static MenuItem menuItem(JSONObject m, BA ba, String ev) {
		if (m.optBoolean("separator")) return new SeparatorMenuItem();
		MenuItem mi;
		if (m.has("items")) {
			Menu menu = new Menu(m.optString("text"));
			for (Object o : m.getJSONArray("items")) menu.getItems().add(menuItem((JSONObject) o, ba, ev));
			mi = menu;
		} else if (m.has("check")) mi = new CheckMenuItem(m.optString("text"));
		else mi = new MenuItem(m.optString("text"));
		if (mi instanceof CheckMenuItem) ((CheckMenuItem) mi).setSelected(m.optBoolean("check"));
		mi.setUserData(m.optString("tag", ""));
		mi.setDisable(!m.optBoolean("enabled", true));
		if (!(mi instanceof Menu)) MenuItemWrapper.wire(mi, ba, m.optString("event", ev));
		return mi;
	}

	// runs designerscripts.LS_<layout>.LS_general now and whenever the parent is resized
	static void runScript(Pane root, BA ba, String lower, LayoutData ld, ArrayList<Object[]> customs, JSONObject j) throws Exception {
		Method m;
		try {
			m = Class.forName(ba.packageName + ".designerscripts.LS_" + lower)
				.getMethod("LS_general", BA.class, Node.class, LayoutValues.class, LayoutData.class, int.class, int.class, float.class);
		} catch (ClassNotFoundException e) {
			return;
		}
		Runnable run = () -> {
			boolean top = root.getScene() != null && root.getScene().getRoot() == root;
			double w = top ? root.getScene().getWidth() : root.getPrefWidth() >= 0 ? root.getPrefWidth() : root.getWidth();
			double h = top ? root.getScene().getHeight() : root.getPrefHeight() >= 0 ? root.getPrefHeight() : root.getHeight();
			if (w <= 0) w = j.optDouble("width", 0);
			if (h <= 0) h = j.optDouble("height", 0);
			ArrayList<double[]> sizes = new ArrayList<>();
			for (Object[] c : customs) sizes.add(size((Node) c[1]));
			try {
				m.invoke(null, ba, root, new LayoutValues(), ld, (int) w, (int) h, anywheresoftware.b4a.objects.B4XViewWrapper.XUI.getScale());
				for (int i = 0; i < customs.size(); i++) {
					double[] s = size((Node) customs.get(i)[1]);
					if (s[0] != sizes.get(i)[0] || s[1] != sizes.get(i)[1]) {
						try {
							customs.get(i)[0].getClass().getMethod("_base_resize", double.class, double.class).invoke(customs.get(i)[0], s[0], s[1]);
						} catch (NoSuchMethodException e) {
						}
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
			}
		};
		run.run();
		root.widthProperty().addListener((o, a, b) -> run.run());
		root.heightProperty().addListener((o, a, b) -> run.run());
	}

	static double[] size(Node n) {
		return new double[] {((Region) n).getPrefWidth(), ((Region) n).getPrefHeight()};
	}
}
