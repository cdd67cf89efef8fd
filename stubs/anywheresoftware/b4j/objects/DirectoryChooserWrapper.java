// Stand-in for the B4J runtime's DirectoryChooserWrapper.
package anywheresoftware.b4j.objects;

import java.io.File;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.stage.DirectoryChooser;

public class DirectoryChooserWrapper extends AbsObjectWrapper<DirectoryChooser> {
	public void Initialize() { setObject(new DirectoryChooser()); }
	public void setTitle(String s) { getObject().setTitle(s); }
	public void setInitialDirectory(String dir) { getObject().setInitialDirectory(new File(dir)); }
	/**
	 * Unlike B4J, this stub returns a queued test answer instead of showing the dialog.
	 */
	public String Show(Form owner) { return FileChooserWrapper.answer(() -> getObject().showDialog(owner.stage)); }
}
