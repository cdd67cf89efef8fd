/*
 * Translates interface text between English and Italian. _process_globals builds a map from
 * English text to Italian and starts in English. _setlang picks the language from a menu caption
 * or from the system default, and _alize looks each text up according to the shared
 * _currentlangacronym. _process_globals must run before _alize or _setlang, because both read the
 * map and the acronym it sets up.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class loc {
	public static loc mostCurrent = new loc();
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.loc", null);
	public static Common __c;
	/**
	 * Holds "en" or "it"; neither _process_globals nor _setlang writes any other value.
	 */
	public static String _currentlangacronym;
	/**
	 * Keyed by the exact English text, including case and final punctuation, so "Not connected."
	 * would not match the key "Not connected".
	 */
	public static anywheresoftware.b4a.objects.collections.Map _italian;
	public static cssutils _cssutils;
	public static dateutils _dateutils;
	public static main _main;
	public static util _util;
	public static modbus _modbus;
	public static statoprog _statoprog;
	public static valueparsing _valueparsing;
	public static crypt _crypt;
	public static pixsysspecifics _pixsysspecifics;
	public static spazza _spazza;
	public static b4xcollections _b4xcollections;
	public static httputils2service _httputils2service;
	public static xuiviewsutils _xuiviewsutils;
	static {
		// Registers the module's methods with the runtime so they can be called by name; in shell
		// mode the runtime is also told to create the module.
		ba.loadHtSubs(loc.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "net.bralalix.pixsyslab.loc", ba);
		}
	}
	public static Class<?> getObject() {
		return loc.class;
	}
	public static String _process_globals() throws Exception {
		_currentlangacronym = "en";
		_italian = new anywheresoftware.b4a.objects.collections.Map();
		_italian.Initialize();
		// Alternating pairs: each even index holds English text and the following odd index holds
		// its Italian, so the array length must stay even or the loop below reads past the end.
		String[] _t = {
			"hello", "ciao", "About", "Informazioni", "All rights reserved", "Tutti i diritti riservati",
			"Autoconnect", "Connessione automatica", "Automatic device selection", "Selezione automatica del dispositivo",
			"automatic connection", "connessione automatica", "Connected device indicator.", "Indicatore del dispositivo connesso.",
			"Connection button and status indicator.", "Pulsante di connessione e indicatore di stato.",
			"Connection status indicator", "Indicatore dello stato di connessione", "Display Remote Devices", "Mostra dispositivi remoti",
			"Download full documentation", "Scarica la documentazione completa",
			"Event logger. Click to expand in another window", "Registro eventi. Clicca per aprirlo in un'altra finestra",
			"Export PDF", "Esporta PDF", "File", "File", "Help", "Aiuto", "Import configuration", "Importa configurazione",
			"In automatic mode, press to scan all ports and connect to the first compatible device found.",
			"In modalit\u00e0 automatica, premi per cercare su tutte le porte e connetterti al primo dispositivo compatibile trovato.",
			"In manual mode, you must specify the device address, baud rate, and port.",
			"In modalit\u00e0 manuale devi indicare indirizzo del dispositivo, baud rate e porta.",
			"Language", "Lingua", "Load configuration", "Carica configurazione", "Manage configurations", "Gestisci configurazioni",
			"Name of the selected parameter group", "Nome del gruppo di parametri selezionato",
			"Network interface in use", "Interfaccia di rete in uso", "Not connected", "Non connesso",
			"Open graphical plotter", "Apri il grafico", "Preferences", "Preferenze", "Product page", "Pagina del prodotto",
			"Read", "Leggi", "Write", "Scrivi", "Save configuration", "Salva configurazione", "Settings", "Impostazioni",
			"Supported products", "Prodotti supportati",
			"Reads all parameters from the connected device and fills the corresponding fields in the user interface",
			"Legge tutti i parametri dal dispositivo connesso e compila i campi corrispondenti dell'interfaccia",
			"Select a supported device to load its default configuration. If a connection is active, the device will be detected automatically and this control will be disabled",
			"Seleziona un dispositivo supportato per caricarne la configurazione predefinita. Se una connessione \u00e8 attiva, il dispositivo viene rilevato automaticamente e questo controllo viene disabilitato",
			"The indicator blinks during communication and disappears when the device is disconnected",
			"L'indicatore lampeggia durante la comunicazione e scompare quando il dispositivo viene disconnesso",
			"Writes the edited or loaded configuration to the currently connected device",
			"Scrive la configurazione modificata o caricata nel dispositivo connesso"};
		// Steps by two over the pairs; if an English key is repeated, the last Italian text given
		// for it wins.
		for (int _i = 0; _i < _t.length; _i += 2) _italian.Put(_t[_i], _t[_i + 1]);
		return "";
	}
	// English is the key text itself; a text missing from the table stays in English.
	public static String _alize(String _text) throws Exception {
		if (_currentlangacronym.equals("it") && _italian.ContainsKey(_text)) return BA.ObjectToString(_italian.Get(_text));
		return _text;
	}
	// The names must equal the captions of the Language menu items.
	public static String _gettextuallang(String _acronym) throws Exception {
		// Any acronym other than "it" gives "English".
		return _acronym.equals("it") ? "Italiano" : "English";
	}
	// "" selects the language of the system.
	public static String _setlang(String _textuallang) throws Exception {
		// Only a system language of exactly "it" gives Italian; any other system language falls
		// back to English. Example: the caption "Italiano" sets "it", while "English" or any
		// unknown caption sets "en".
		if (_textuallang.equals("")) _currentlangacronym = _util._getdefaultlanguage().equals("it") ? "it" : "en";
		else _currentlangacronym = _textuallang.equals("Italiano") ? "it" : "en";
		return "";
	}
}
