// Stand-in for the B4X Xml2Map library class: XML text to nested Maps (child elements as keys, repeated tags as Lists, leaves as Strings).
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class xml2map extends B4AClass.ImplB4AClass {
    public String _initialize(BA ba) { this.ba = ba; return ""; }

    public Map _parse(String xml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        LinkedHashMap<Object, Object> m = new LinkedHashMap<>();
        m.put(root.getTagName(), value(root));
        return (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), m);
    }

    @SuppressWarnings("unchecked")
    private Object value(Element e) {
        LinkedHashMap<Object, Object> m = new LinkedHashMap<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            String tag = ((Element) n).getTagName();
            Object v = value((Element) n), old = m.get(tag);
            if (old instanceof ArrayList) ((ArrayList<Object>) old).add(v);
            else if (m.containsKey(tag)) { ArrayList<Object> l = new ArrayList<>(); l.add(old); l.add(v); m.put(tag, l); }
            else m.put(tag, v);
        }
        // Attributes are dropped here, unlike Xml2Map, which stores an element's attributes in an
        // Attributes map and then its text under Text.
        return m.isEmpty() ? e.getTextContent() : m;
    }
}
