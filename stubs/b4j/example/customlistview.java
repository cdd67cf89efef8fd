// Stand-in for the B4X library CustomListView: a scrolling list of item panels, each with a value.
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import java.util.ArrayList;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class customlistview extends B4AClass.ImplB4AClass {
	public static class _clvitem {
		public B4XViewWrapper Panel;
		public Object Value;
		public double Size;
		Pane cell;
	}

	public B4XViewWrapper _sv;
	public Object _tag;
	private Pane base, inner;
	private ScrollPane sp;
	private String ev;
	private final ArrayList<_clvitem> items = new ArrayList<>();
	private static final double DIVIDER = 2;

	static B4XViewWrapper xv(Object o) { return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), o); }

	/**
	 * The callback argument is ignored: ItemClick is raised through ba with this list as the
	 * sender, while CustomListView calls its event subs on the callback object it is given.
	 */
	public String _initialize(BA ba, Object callback, String eventName) {
		this.ba = ba;
		ev = eventName.toLowerCase();
		return "";
	}

	/**
	 * The label and the designer properties in props are ignored, unlike CustomListView, which
	 * reads settings such as divider size and colors from props; here the divider is always
	 * DIVIDER, 2, whatever the layout sets.
	 */
	public String _designercreateview(Object b, LabelWrapper lbl, Map props) {
		base = (Pane) b;
		_tag = base.getUserData();
		base.setUserData(this);
		inner = new Pane();
		inner.setStyle("-fx-background-color: #d3d3d3;");
		sp = new ScrollPane(inner);
		sp.setFitToWidth(true);
		sp.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		sp.prefWidthProperty().bind(base.widthProperty());
		sp.prefHeightProperty().bind(base.heightProperty());
		base.getChildren().add(sp);
		_sv = xv(sp);
		sp.viewportBoundsProperty().addListener((o, a, v) -> { if (a.getWidth() != v.getWidth()) _refresh(); });
		return "";
	}

	public String _add(B4XViewWrapper pnl, Object value) { return _insertat(items.size(), pnl, value); }

	public String _insertat(int index, B4XViewWrapper pnl, Object value) {
		Node p = (Node) pnl.getObject();
		if (p.getParent() instanceof Pane) ((Pane) p.getParent()).getChildren().remove(p);
		_clvitem it = new _clvitem();
		it.Panel = xv(p);
		it.Value = value;
		it.Size = NodeWrapper.size(p, false) >= 0 ? NodeWrapper.size(p, false) : p instanceof Region ? ((Region) p).getHeight() : p.prefHeight(-1);
		it.cell = new Pane(p);
		it.cell.setStyle("-fx-background-color: white;");
		javafx.scene.shape.Rectangle clip = new javafx.scene.shape.Rectangle();
		clip.widthProperty().bind(it.cell.widthProperty());
		clip.heightProperty().bind(it.cell.heightProperty());
		it.cell.setClip(clip);
		it.cell.setOnMouseClicked(e -> {
			int i = items.indexOf(it);
			if (i >= 0) ba.raiseEvent(this, ev + "_itemclick", i, it.Value);
		});
		items.add(index, it);
		inner.getChildren().add(it.cell);
		_refresh();
		return "";
	}

	public String _removeat(int index) {
		inner.getChildren().remove(items.remove(index).cell);
		_refresh();
		return "";
	}

	public String _clear() {
		items.clear();
		inner.getChildren().clear();
		_refresh();
		return "";
	}

	public String _resizeitem(int index, int size) {
		items.get(index).Size = size;
		_refresh();
		return "";
	}

	public String _refresh() {
		double w = sp.getViewportBounds().getWidth();
		if (w <= 0) w = base.getPrefWidth() > 0 ? base.getPrefWidth() : base.getWidth();
		double y = 0;
		for (_clvitem it : items) {
			it.cell.relocate(0, y);
			it.cell.setPrefSize(w, it.Size);
			Node p = (Node) it.Panel.getObject();
			p.relocate(0, 0);
			PaneWrapper.size(p, w, it.Size);
			y += it.Size + DIVIDER;
		}
		inner.setPrefHeight(y);
		return "";
	}

	public String _scrolltoitem(int index) {
		double max = inner.getPrefHeight() - sp.getViewportBounds().getHeight();
		double top = 0;
		for (int i = 0; i < index; i++) top += items.get(i).Size + DIVIDER;
		sp.setVvalue(max <= 0 ? 0 : Math.min(1, top / max));
		return "";
	}

	public int _getitemfromview(B4XViewWrapper v) {
		Node n = (Node) v.getObject();
		while (n != null && n.getParent() != inner) n = n.getParent();
		for (int i = 0; n != null && i < items.size(); i++) if (items.get(i).cell == n) return i;
		return -1;
	}

	public B4XViewWrapper _getpanel(int index) { return items.get(index).Panel; }
	public Object _getvalue(int index) { return items.get(index).Value; }
	public _clvitem _getrawlistitem(int index) { return items.get(index); }
	public int _getsize() { return items.size(); }
	public float _getdividersize() { return (float) DIVIDER; }
	public B4XViewWrapper _asview() { return xv(base); }
	public B4XViewWrapper _getbase() { return xv(base); }
}
