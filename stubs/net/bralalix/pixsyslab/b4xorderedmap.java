// Stand-in for the B4X B4XOrderedMap library class: a map that keeps insertion order.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import java.util.LinkedHashMap;

public class b4xorderedmap extends B4AClass.ImplB4AClass {
    private final LinkedHashMap<Object, Object> map = new LinkedHashMap<>();

    public String _initialize(BA ba) { this.ba = ba; map.clear(); return ""; }
    public String _put(Object key, Object value) { map.put(key, value); return ""; }
    public boolean _containskey(Object key) { return map.containsKey(key); }
}
