// Stand-in for the B4X KeyValueStore library class: a persistent key-value store kept in one file (Java serialization).
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;
import java.io.*;
import java.nio.file.*;
import java.util.LinkedHashMap;

public class keyvaluestore extends B4AClass.ImplB4AClass {
    private Path file;
    private LinkedHashMap<String, Object> data = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public String _initialize(BA ba, String dir, String fileName) throws Exception {
        file = Paths.get(dir, fileName);
        if (Files.exists(file))
            try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
                data = (LinkedHashMap<String, Object>) in.readObject();
            }
        this.ba = ba;
        return "";
    }

    /**
     * Every put writes the whole map again with Java serialization to a single file, whereas B4X
     * KeyValueStore keeps its entries in an SQLite database.
     */
    public String _put(String key, Object value) throws Exception {
        data.put(key, value instanceof ObjectWrapper ? ((ObjectWrapper<?>) value).getObject() : value);
        Files.createDirectories(file.toAbsolutePath().getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            out.writeObject(data);
        }
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        return "";
    }

    public Object _get(String key) { return data.get(key); }
    public Object _getdefault(String key, Object def) { return data.containsKey(key) ? data.get(key) : def; }
    public boolean _containskey(String key) { return data.containsKey(key); }
}
