package net.bralalix.pixsyslab;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DeveloperButtonsTest {
	@BeforeAll
	static void start() throws Exception { App.start(); }

	@Test
	void regeneratedDescriptorsAreEncryptedAndLoad() throws Exception {
		App.sh("touch files/cryptedxmls/stale.xmlnot");
		App.click("btnCryptRegenFiles");
		App.until("four encrypted descriptors", () -> {
			String[] f = App.file("files/cryptedxmls").toFile().list();
			return f.length == 4 && !App.exists("files/cryptedxmls/stale.xmlnot");
		});
		String src = Files.readString(App.file("Bralalix/source_xml/pixsysconfig_id901_0_demoreg_en_.xml"));
		byte[] enc = Files.readAllBytes(App.file("files/cryptedxmls/pixsysconfig_id901_0_demoreg_en_.xmlnot"));
		assertFalse(new String(enc, "ISO-8859-1").contains("<nfcvdevice>"));
		assertEquals(src, App.fx(() -> crypt._decryptfile("pixsysconfig_id901_0_demoreg_en_.xmlnot", "../files/cryptedxmls")));
	}
}
