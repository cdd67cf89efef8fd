// Stand-in for the B4J runtime's FileChooserWrapper.
package anywheresoftware.b4j.objects;

import java.io.File;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import javafx.stage.FileChooser;

public class FileChooserWrapper extends AbsObjectWrapper<FileChooser> {
	public void Initialize() { setObject(new FileChooser()); }
	public void setInitialDirectory(String dir) { getObject().setInitialDirectory(new File(dir)); }
	public void setInitialFileName(String name) { getObject().setInitialFileName(name); }

	@SuppressWarnings("unchecked")
	public void SetExtensionFilter(String description, List extensions) {
		getObject().getExtensionFilters().setAll(new FileChooser.ExtensionFilter(description, (java.util.List<String>) extensions.getObject()));
	}

	public static final java.util.Queue<String> testAnswers = new java.util.concurrent.ConcurrentLinkedQueue<>(); // test hook: the next Show* (and DirectoryChooserWrapper.Show) answers from here instead of the dialog
	public String ShowOpen(Form owner) { return answer(() -> getObject().showOpenDialog(owner.stage)); }
	public String ShowSave(Form owner) { return answer(() -> getObject().showSaveDialog(owner.stage)); }

	/** The chosen path, "" when the dialog is cancelled; a queued test answer stands in for the dialog. */
	static String answer(java.util.function.Supplier<File> dialog) {
		if (!testAnswers.isEmpty()) return testAnswers.poll();
		File f = dialog.get();
		return f == null ? "" : f.getAbsolutePath();
	}
}
