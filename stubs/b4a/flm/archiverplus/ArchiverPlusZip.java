// Stand-in for the ArchiverPlus library's zip class: zips a folder on java.util.zip and raises <event>_ZipResult(result, message).
package b4a.flm.archiverplus;

import anywheresoftware.b4a.BA;
import java.nio.file.*;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiverPlusZip {
    private boolean compression = true;
    private byte executionMode;

    public void setZipCompression(boolean b) { compression = b; }
    public void setZipExecutionMode(byte mode) { executionMode = mode; }

    public void AddFolderToZip(BA ba, String folder, String zipPath, String eventName) {
        Runnable job = () -> {
            int result;
            String msg = "";
            try (Stream<Path> walk = Files.walk(Paths.get(folder)); ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(Paths.get(zipPath)))) {
                zip.setLevel(compression ? Deflater.DEFAULT_COMPRESSION : Deflater.NO_COMPRESSION);
                List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
                for (Path f : files) {
                    zip.putNextEntry(new ZipEntry(Paths.get(folder).relativize(f).toString().replace('\\', '/')));
                    Files.copy(f, zip);
                    zip.closeEntry();
                }
                result = files.size();
            } catch (Exception e) {
                result = -1;
                msg = String.valueOf(e.getMessage());
            }
            ba.raiseEventFromUI(this, eventName.toLowerCase() + "_zipresult", result, msg);
        };
        if (executionMode == 0) job.run(); else new Thread(job, "zip").start();
    }
}
