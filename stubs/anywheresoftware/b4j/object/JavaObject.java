// Stand-in for the B4J JavaObject library: reflective calls by name and arguments.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.ObjectWrapper;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;

public class JavaObject extends AbsObjectWrapper<Object> {
	private static final Map<Class<?>, Class<?>> BOXES = Map.of(int.class, Integer.class, double.class, Double.class,
			long.class, Long.class, float.class, Float.class, short.class, Short.class, byte.class, Byte.class,
			boolean.class, Boolean.class, char.class, Character.class);

	public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
		setObject(Class.forName(className));
		return this;
	}

	public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
		Object[] a = args == null ? new Object[0] : args.clone();
		Constructor<?> c = (Constructor<?>) find(Class.forName(className).getConstructors(), null, a);
		setObject(invoke(() -> c.newInstance(a)));
		return this;
	}

	public Object RunMethod(String name, Object[] args) throws Exception {
		Object target = getObject();
		Object[] a = args == null ? new Object[0] : args.clone();
		Method m = null;
		if (target instanceof Class)
			try {
				m = (Method) find(Arrays.stream(((Class<?>) target).getMethods()).filter(x -> Modifier.isStatic(x.getModifiers())).toArray(Executable[]::new), name, a);
			} catch (NoSuchMethodException ignored) {
			}
		boolean isStatic = m != null;
		if (m == null) m = (Method) find(target.getClass().getMethods(), name, a);
		Method fm = accessible(m);
		return invoke(() -> fm.invoke(isStatic ? null : target, a));
	}

	public JavaObject RunMethodJO(String name, Object[] args) throws Exception { return wrap(RunMethod(name, args)); }

	public Object GetField(String name) throws Exception {
		Object target = getObject();
		boolean isClass = target instanceof Class;
		return (isClass ? (Class<?>) target : target.getClass()).getField(name).get(isClass ? null : target);
	}

	public JavaObject GetFieldJO(String name) throws Exception { return wrap(GetField(name)); }

	private static JavaObject wrap(Object o) {
		JavaObject jo = new JavaObject();
		jo.setObject(o);
		return jo;
	}

	private interface Call { Object run() throws Exception; }

	private static Object invoke(Call c) throws Exception {
		try {
			return c.run();
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	// Picks the member whose parameters fit the arguments best and converts the arguments in place.
	private static Executable find(Executable[] members, String name, Object[] args) throws NoSuchMethodException {
		Executable best = null;
		int bestScore = Integer.MAX_VALUE;
		for (Executable e : members) {
			if (name != null && !e.getName().equals(name) || e.getParameterCount() != args.length) continue;
			int score = 0;
			Class<?>[] p = e.getParameterTypes();
			for (int i = 0; i < p.length && score >= 0; i++) {
				int s = fit(p[i], args[i]);
				score = s < 0 ? -1 : score + s;
			}
			if (score >= 0 && score < bestScore) {
				best = e;
				bestScore = score;
			}
		}
		if (best == null) throw new NoSuchMethodException((name == null ? "constructor" : name) + " with " + args.length + " arguments");
		Class<?>[] p = best.getParameterTypes();
		for (int i = 0; i < p.length; i++) args[i] = convert(p[i], args[i]);
		return best;
	}

	private static int fit(Class<?> p, Object a) {
		if (a == null) return p.isPrimitive() ? -1 : 0;
		Class<?> t = p.isPrimitive() ? BOXES.get(p) : p;
		if (t.isInstance(a)) return 0;
		if (a instanceof Number && t.getSuperclass() == Number.class)
			return (a instanceof Double || a instanceof Float) && t != Double.class && t != Float.class ? 3 : 1;
		if (a instanceof ObjectWrapper && fit(p, ((ObjectWrapper<?>) a).getObject()) == 0) return 2;
		return a instanceof String && p.isEnum() ? 2 : -1;
	}

	private static Object convert(Class<?> p, Object a) {
		if (a instanceof ObjectWrapper && !p.isInstance(a)) return ((ObjectWrapper<?>) a).getObject();
		if (a instanceof String && p.isEnum()) return Enum.valueOf(p.asSubclass(Enum.class), (String) a);
		if (!(a instanceof Number) || (p.isPrimitive() ? BOXES.get(p) : p).isInstance(a)) return a;
		Number n = (Number) a;
		if (p == int.class || p == Integer.class) return n.intValue();
		if (p == double.class || p == Double.class) return n.doubleValue();
		if (p == long.class || p == Long.class) return n.longValue();
		if (p == float.class || p == Float.class) return n.floatValue();
		if (p == short.class || p == Short.class) return n.shortValue();
		if (p == byte.class || p == Byte.class) return n.byteValue();
		return a;
	}

	// A public method declared on a non-public class is called through a public supertype.
	private static Method accessible(Method m) {
		if (open(m.getDeclaringClass())) return m;
		for (Class<?> c = m.getDeclaringClass(); c != null; c = c.getSuperclass()) {
			Method x = publicIn(c, m);
			if (x != null) return x;
		}
		m.setAccessible(true);
		return m;
	}

	private static boolean open(Class<?> c) {
		return Modifier.isPublic(c.getModifiers()) && c.getModule().isExported(c.getPackageName());
	}

	private static Method publicIn(Class<?> c, Method m) {
		if (open(c))
			try {
				return c.getMethod(m.getName(), m.getParameterTypes());
			} catch (NoSuchMethodException ignored) {
			}
		for (Class<?> i : c.getInterfaces()) {
			Method x = publicIn(i, m);
			if (x != null) return x;
		}
		return null;
	}
}
