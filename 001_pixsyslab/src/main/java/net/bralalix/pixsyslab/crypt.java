/*
 * Encrypts and decrypts configuration files with one shared password held in a static field.
 * `_encrypteverything` runs as a resumable state machine. It lists the encrypted folder and
 * deletes every file in it, counting failures. It then lists the plain folder and passes each
 * `pixsysconfig_*.xml` name to `_encryptfile`, counting successes. `_encryptfile` reads the static
 * password and folder fields, so `_process_globals` must have set them first. `_decryptfile` takes
 * its folder as an argument and returns the plain text, or an empty string on failure.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4x.object.B4XEncryption;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class crypt {
    public static crypt mostCurrent = new crypt();
    public static BA ba;
    
    static {
        // Builds the class's BA context and loads its subs; only when running under a shell BA are
        // the SHELL and CREATE events raised.
        ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.crypt", null);
        ba.loadHtSubs(crypt.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "net.bralalix.pixsyslab.crypt", ba);
        }
        
    }
    public static Common __c = null;
    public static JFX _fx = null;
    /**
     * The same password is given to both Encrypt and Decrypt, so a file written by `_encryptfile`
     * decrypts only while this value is unchanged.
     */
    public static String _pwd = "";
    /**
     * Both folders are relative paths, so they resolve against the process working directory.
     */
    public static String _plainxmlfolder = "";
    public static String _encryptedxmlfolder = "";
    public static b4j.example.cssutils _cssutils = null;
    public static b4j.example.dateutils _dateutils = null;
    public static net.bralalix.pixsyslab.main _main = null;
    public static net.bralalix.pixsyslab.util _util = null;
    public static net.bralalix.pixsyslab.modbus _modbus = null;
    public static net.bralalix.pixsyslab.statoprog _statoprog = null;
    public static net.bralalix.pixsyslab.valueparsing _valueparsing = null;
    public static net.bralalix.pixsyslab.pixsysspecifics _pixsysspecifics = null;
    public static net.bralalix.pixsyslab.spazza _spazza = null;
    public static net.bralalix.pixsyslab.b4xcollections _b4xcollections = null;
    public static net.bralalix.pixsyslab.xuiviewsutils _xuiviewsutils = null;
    public static net.bralalix.pixsyslab.httputils2service _httputils2service = null;
public static Class<?> getObject() {
return crypt.class;
}
/**
 * Reads the whole file, decrypts it with `_pwd`, then writes the bytes to a temp file and reads
 * them back as a string; any exception is logged and yields "", so an empty result cannot be told
 * apart from a failure.
 */
public static String  _decryptfile(String _file,String _dir) throws Exception{
try {
B4XEncryption _b4xenc = new B4XEncryption();
byte[] _bytes = _b4xenc.Decrypt(anywheresoftware.b4a.keywords.Common.File.ReadBytes(_dir,_file),_pwd);
// the decrypted bytes go through a temp file to be read back as a string
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// Passing False opens the temp file without appending, so leftover content from an earlier call is
// overwritten.
_out.setObject((java.io.OutputStream)(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"mpxlb.tmp",anywheresoftware.b4a.keywords.Common.False).getObject()));
_out.WriteBytes(_bytes,(int) (0),_bytes.length);
_out.Close();
String _s = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"mpxlb.tmp");
anywheresoftware.b4a.keywords.Common.LogImpl("127262996","[DECRYPT OK] "+" characters: "+BA.NumberToString(_s.length()),(int) (0));
// The temp file is removed only after its text has been read into `_s`.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"mpxlb.tmp")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"mpxlb.tmp");
}
return _s;
} catch (Exception e) {
ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("127263004",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),(int) (0));
return "";
}
}
/**
 * The call returns to its caller at the first Wait For; the remaining steps run later, when each
 * folder listing completes.
 */
public static void  _encrypteverything() throws Exception{
// `parent` is null, but every field reached through it is static, so Java resolves those fields by
// class without dereferencing the reference.
ResumableSub_EncryptEverything rsub = new ResumableSub_EncryptEverything(null);
rsub.resume(ba, null);
}
public static class ResumableSub_EncryptEverything extends BA.ResumableSub {
public ResumableSub_EncryptEverything(net.bralalix.pixsyslab.crypt parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.crypt parent;
boolean _success = false;
anywheresoftware.b4a.objects.collections.List _filestodelete = null;
/**
 * Loop step and upper bound for the delete loop; `step21` and `limit21` play the same role for the
 * encrypt loop.
 */
int step4;
int limit4;
int _j = 0;
String _conffile = "";
int _deleteerrors = 0;
anywheresoftware.b4a.objects.collections.List _files = null;
int step21;
int limit21;
int _i = 0;
int _ncrypted = 0;
boolean _esito = false;

// Each case is one step of the sub; after a Wait For the sub resumes at the stored state.
@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
try {
    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
_deleteerrors = (int) (0);
_ncrypted = (int) (0);
// Resets both folders to the values set in `_process_globals` before either listing starts.
parent._plainxmlfolder = "../Bralalix/source_xml";
parent._encryptedxmlfolder = "../Bralalix/crypted_xml";
anywheresoftware.b4a.keywords.Common.LogImpl("127131919","##################| CLEANUP PROCEDURE STARTED |####################",(int) (0));
// Registers the sub to resume on the "complete" event; the state is set to 39 before returning, so
// the listing's success flag and file list arrive in `result` at that step.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, anywheresoftware.b4a.keywords.Common.File.ListFilesAsync(ba,parent._encryptedxmlfolder));
this.state = 39;
return;
case 39:
this.state = 1;
_success = (Boolean) result[0];
_filestodelete = (anywheresoftware.b4a.objects.collections.List) result[1];
// A failed listing becomes an empty list, so the delete loop runs zero times instead of failing on
// a null list.
if (!_success) { _filestodelete = new anywheresoftware.b4a.objects.collections.List(); _filestodelete.Initialize(); }
if (true) break;

case 1:
// loop over the old encrypted files
this.state = 10;
step4 = 1;
// For 3 files the limit is 2 and `_j` takes the values 0, 1 and 2; for an empty list the limit is
// -1, so the first check in state 40 fails and control goes straight to state 10.
limit4 = (int) (_filestodelete.getSize()-1);
_j = (int) (0) ;
this.state = 40;
if (true) break;

case 40:
this.state = 10;
if ((step4 > 0 && _j <= limit4) || (step4 < 0 && _j >= limit4)) this.state = 3;
if (true) break;

case 41:
this.state = 40;
_j = (int) (_j + step4) ;
if (true) break;

case 3:
this.state = 4;
_conffile = BA.ObjectToString(_filestodelete.Get(_j));
if (true) break;

case 4:
// try block: a failure jumps to state 8
this.state = 9;
// Any exception thrown while in state 6 is caught by the outer handler, which resumes at state 8.
this.catchState = 8;
this.state = 6;
if (true) break;

case 6:
this.state = 9;
this.catchState = 8;
// A false return from Delete is turned into an exception, so it is counted in state 8 like any
// other failure.
if (!anywheresoftware.b4a.keywords.Common.File.Delete(parent._encryptedxmlfolder,_conffile)) throw new Exception("could not delete " + _conffile);
anywheresoftware.b4a.keywords.Common.LogImpl("127131927","[DELETING]"+_conffile+" in "+parent._encryptedxmlfolder,(int) (0));
 if (true) break;

case 8:
this.state = 9;
// Clearing `catchState` makes exceptions outside the try block propagate out of `resume`.
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("127131929",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),(int) (0));
anywheresoftware.b4a.keywords.Common.LogImpl("127131930","failed to delete old crypted file "+_conffile,(int) (0));
_deleteerrors = (int) (_deleteerrors+1);
 if (true) break;

case 9:
// State 41 advances `_j` and returns to the bound check.
this.state = 41;
this.catchState = 0;
 if (true) break;

case 10:
this.state = 11;
anywheresoftware.b4a.keywords.Common.LogImpl("127131935","##################| CLEANUP COMPLETE |####################",(int) (0));
if (true) break;

case 11:
this.state = 16;
// The red error count is logged only when at least one delete failed.
if (_deleteerrors>0) { 
this.state = 13;
}if (true) break;

case 13:
{
this.state = 16;
B4XViewWrapper.XUI xui = main._xui;
anywheresoftware.b4a.keywords.Common.LogImpl("127131936","----->  ERRORED"+BA.NumberToString(_deleteerrors),xui.Color_Red);
}
 if (true) break;

case 16:
this.state = 17;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, anywheresoftware.b4a.keywords.Common.File.ListFilesAsync(ba,parent._plainxmlfolder));
this.state = 42;
return;
case 42:
this.state = 17;
_success = (Boolean) result[0];
_files = (anywheresoftware.b4a.objects.collections.List) result[1];
if (!_success) { _files = new anywheresoftware.b4a.objects.collections.List(); _files.Initialize(); }
anywheresoftware.b4a.keywords.Common.LogImpl("127131941","##################| CRYPT PROCEDURE STARTED |####################",(int) (0));
anywheresoftware.b4a.keywords.Common.LogImpl("127131942"," SOURCE:  "+parent._plainxmlfolder,(int) (0));
anywheresoftware.b4a.keywords.Common.LogImpl("127131943"," TARGET:  "+parent._encryptedxmlfolder,(int) (0));
if (true) break;

case 17:
// loop over the plain source files
this.state = 38;
step21 = 1;
limit21 = (int) (_files.getSize()-1);
_i = (int) (0) ;
this.state = 43;
if (true) break;

case 43:
this.state = 38;
if ((step21 > 0 && _i <= limit21) || (step21 < 0 && _i >= limit21)) this.state = 19;
if (true) break;

case 44:
this.state = 43;
_i = (int) (_i + step21) ;
if (true) break;

case 19:
this.state = 20;
_conffile = BA.ObjectToString(_files.Get(_i));
if (true) break;

case 20:
this.state = 37;
// A file is encrypted only if its name has both this prefix and the `.xml` suffix.
// `pixsysconfig_a.xml` is encrypted, `pixsysconfig_a.txt` is skipped in state 33, and `other.xml`
// is skipped in state 36.
if (_conffile.startsWith("pixsysconfig_")) { 
this.state = 22;
}else {
this.state = 36;
}if (true) break;

case 22:
this.state = 23;
 if (true) break;

case 23:
this.state = 34;
if (_conffile.endsWith(".xml")) { 
this.state = 25;
}else {
this.state = 33;
}if (true) break;

case 25:
this.state = 26;
// The target name is the source name with "not" appended, so `pixsysconfig_a.xml` is written as
// `pixsysconfig_a.xmlnot` in the encrypted folder.
_esito = crypt._encryptfile(_conffile,_conffile+"not");
if (true) break;

case 26:
this.state = 31;
if (_esito) { 
this.state = 28;
}if (true) break;

case 28:
this.state = 31;
_ncrypted = (int) (_ncrypted+1);
 if (true) break;

case 31:
this.state = 34;
 if (true) break;

case 33:
this.state = 34;
anywheresoftware.b4a.keywords.Common.LogImpl("127131953","!SKIPPED! "+_conffile,(int) (0));
 if (true) break;

case 34:
this.state = 37;
 if (true) break;

case 36:
this.state = 37;
anywheresoftware.b4a.keywords.Common.LogImpl("127131956","!SKIPPED! "+_conffile,(int) (0));
 if (true) break;

case 37:
this.state = 44;
 if (true) break;

case 38:
this.state = -1;
// The denominator counts every listed file, including skipped ones, so 2 encrypted out of 5 listed
// logs 2/5.
anywheresoftware.b4a.keywords.Common.LogImpl("127131960","----->  CRYPTED "+BA.NumberToString(_ncrypted)+"/"+BA.NumberToString(_files.getSize()),(int) (0));
anywheresoftware.b4a.keywords.Common.LogImpl("127131963","############################| ALL DONE |##############################",(int) (0));
 if (true) break;

default:
 if (true) break;
}
}
} catch (Exception e) {
// an exception inside a try block resumes at its catch state
if (catchState == 0) {
// With no active try block the exception leaves `resume`; otherwise the loop continues at the
// catch state, with LastException set for state 8 to log.
throw e;
}
state = catchState;
ba.setLastException(e);
}
}
}
}
/**
 * Sets the password and the default folders that `_encryptfile` reads, and creates the JFX
 * instance.
 */
public static String  _process_globals() throws Exception{
_fx = new JFX();
_pwd = "<ENCRYPTION_PASSWORD>";
_plainxmlfolder = "../Bralalix/source_xml";
_encryptedxmlfolder = "../Bralalix/crypted_xml";
return "";
}
public static void  _complete(boolean _success,anywheresoftware.b4a.objects.collections.List _files) throws Exception{
}
/**
 * Encrypts one file from the plain folder with `_pwd` and writes it under `_encfilename` in the
 * encrypted folder. Returns true on success; any exception is logged in red and false is returned.
 */
public static boolean  _encryptfile(String _conffile,String _encfilename) throws Exception{
try {
B4XEncryption _b4xenc = new B4XEncryption();
byte[] _encrypted = _b4xenc.Encrypt(anywheresoftware.b4a.keywords.Common.File.ReadBytes(_plainxmlfolder,_conffile),_pwd);
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _encfile = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// Passing False opens the target without appending, so an existing file of that name is replaced.
_encfile.setObject((java.io.OutputStream)(anywheresoftware.b4a.keywords.Common.File.OpenOutput(_encryptedxmlfolder,_encfilename,anywheresoftware.b4a.keywords.Common.False).getObject()));
_encfile.WriteBytes(_encrypted,(int) (0),_encrypted.length);
_encfile.Close();
anywheresoftware.b4a.keywords.Common.LogImpl("127197452","[ENCRYPT OK] "+_encfilename+" in "+_encryptedxmlfolder,(int) (0));
return true;
} catch (Exception e) {
ba.setLastException(e);
B4XViewWrapper.XUI xui = main._xui;
anywheresoftware.b4a.keywords.Common.LogImpl("127197455","[ENCRYPT FAILED]",xui.Color_Red);
anywheresoftware.b4a.keywords.Common.LogImpl("127197456",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),(int) (0));
return false;
}
}
}
