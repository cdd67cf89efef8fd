// Stand-in for the Reflection library: calls on Target and event handlers on JavaFX nodes.
package anywheresoftware.b4j.agraham.reflection;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.NodeWrapper;
import java.util.Map;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;

public class Reflection {
	private static final Map<String, Class<?>> PRIMITIVES = Map.of("int", int.class, "double", double.class, "long", long.class,
			"float", float.class, "short", short.class, "byte", byte.class, "boolean", boolean.class, "char", char.class);
	public Object Target;

	public Object RunMethod(String method) throws Exception {
		JavaObject jo = new JavaObject();
		jo.setObject(Target);
		return jo.RunMethod(method, null);
	}

	public Object RunStaticMethod(String className, String method, Object[] args, String[] types) throws Exception {
		Class<?>[] t = new Class<?>[types == null ? 0 : types.length];
		for (int i = 0; i < t.length; i++) t[i] = PRIMITIVES.containsKey(types[i]) ? PRIMITIVES.get(types[i]) : Class.forName(types[i]);
		return Class.forName(className).getMethod(method, t).invoke(null, args == null ? new Object[0] : args);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void AddEventHandler(BA ba, String eventName, String eventType) throws Exception {
		int dot = eventType.lastIndexOf('.');
		EventType type = (EventType) Class.forName(eventType.substring(0, dot)).getField(eventType.substring(dot + 1)).get(null);
		Object target = Target;
		String event = eventName.toLowerCase() + "_event";
		EventHandler<Event> h = e -> ba.raiseEvent(target, event, wrapEvent(e));
		target.getClass().getMethod("addEventHandler", EventType.class, EventHandler.class).invoke(target, type, h);
	}

	private static Object wrapEvent(Event e) {
		NodeWrapper.ConcreteEventWrapper w = new NodeWrapper.ConcreteEventWrapper();
		w.setObject(e);
		return w;
	}
}
