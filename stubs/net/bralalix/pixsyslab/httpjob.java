// Stand-in for the B4X HttpJob library class (jOkHttpUtils2): GET download on java.net.http, raising JobDone on the target.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class httpjob extends B4AClass.ImplB4AClass {
    public boolean _success;
    private Object target;
    private byte[] body;

    /**
     * In this stub the name argument is ignored, unlike B4X HttpJob, which keeps it in its JobName
     * field.
     */
    public String _initialize(BA ba, String name, Object target) {
        this.ba = ba;
        this.target = target;
        return "";
    }

    public String _download(String url) {
        try {
            HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).followRedirects(HttpClient.Redirect.NORMAL).build()
                    .sendAsync(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30)).build(), HttpResponse.BodyHandlers.ofByteArray())
                    .whenComplete((r, e) -> done(e == null && r.statusCode() / 100 == 2 ? r.body() : null));
        } catch (Exception e) {
            done(null);
        }
        return "";
    }

    private void done(byte[] b) {
        body = b;
        _success = b != null;
        Common.CallSubDelayed2(ba, target, "JobDone", this);
    }

    public String _getstring() { return new String(body, StandardCharsets.UTF_8); }
    public String _release() { body = null; return ""; }
}
