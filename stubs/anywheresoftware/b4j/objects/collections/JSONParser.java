// Stand-in for the B4J JSON library's parser, on org.json.
package anywheresoftware.b4j.objects.collections;

import anywheresoftware.b4a.objects.collections.List;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {
	private String text;

	public void Initialize(String text) { this.text = text; }

	public List NextArray() {
		List l = new List();
		l.setObject((java.util.List<?>) plain(new JSONArray(text)));
		return l;
	}

	private static Object plain(Object o) {
		if (o instanceof JSONArray) {
			java.util.List<Object> l = new ArrayList<>();
			for (Object x : (JSONArray) o) l.add(plain(x));
			return l;
		}
		if (o instanceof JSONObject) {
			java.util.Map<String, Object> m = new LinkedHashMap<>();
			for (String k : ((JSONObject) o).keySet()) m.put(k, plain(((JSONObject) o).get(k)));
			return m;
		}
		return o == JSONObject.NULL ? null : o;
	}
}
