// Stand-in for the B4XEncryption library: password-based AES (PBKDF2 key, random salt and IV prefixed).
package anywheresoftware.b4x.object;

import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class B4XEncryption {
	private static final int SALT = 16, IV = 16;

	public byte[] Encrypt(byte[] data, String password) throws Exception {
		byte[] salt = new byte[SALT], iv = new byte[IV];
		SecureRandom r = new SecureRandom();
		r.nextBytes(salt);
		r.nextBytes(iv);
		byte[] enc = cipher(Cipher.ENCRYPT_MODE, password, salt, iv).doFinal(data);
		byte[] out = new byte[SALT + IV + enc.length];
		System.arraycopy(salt, 0, out, 0, SALT);
		System.arraycopy(iv, 0, out, SALT, IV);
		System.arraycopy(enc, 0, out, SALT + IV, enc.length);
		return out;
	}

	public byte[] Decrypt(byte[] data, String password) throws Exception {
		Cipher c = cipher(Cipher.DECRYPT_MODE, password, Arrays.copyOfRange(data, 0, SALT), Arrays.copyOfRange(data, SALT, SALT + IV));
		return c.doFinal(data, SALT + IV, data.length - SALT - IV);
	}

	private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws Exception {
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 65536, 256)).getEncoded();
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return c;
	}
}
