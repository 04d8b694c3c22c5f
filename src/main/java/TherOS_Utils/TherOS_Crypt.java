package TherOS_Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Verschluesselung der gespeicherten Passwoerter (encryptOld, geprueft mit matchesOld) und der
 * Patientenfelder und des Datenbank-Passworts der ini-Datei (encryptNew/decrypt).
 */
public class TherOS_Crypt {

  private static final byte[] KEY = "TherOS-AmbOS-Key".getBytes(StandardCharsets.UTF_8);

  public TherOS_Crypt() {
  }

  /**
   * Einweg-Kodierung fuer Passwoerter: PBKDF2 (HMAC-SHA-256) mit zufaelligem Salz, "Salz$Hash" in
   * Base64; gleiche Passwoerter ergeben verschiedene Kodierungen, geprueft wird mit matchesOld.
   */
  public String encryptOld(String text) {
    try {
      byte[] salt = new byte[16];
      new SecureRandom().nextBytes(salt);
      return Base64.getEncoder().encodeToString(salt) + "$" + Base64.getEncoder().encodeToString(pbkdf2(text, salt));
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * true, wenn text zur gespeicherten Kodierung von encryptOld passt; eine fruehere ungesalzene
   * (SHA-256, hex) wird weiter erkannt.
   */
  public boolean matchesOld(String text, String coded) {
    try {
      int trenner = coded.indexOf('$');
      if (trenner < 0) {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
          sb.append(String.format("%02x", b));
        }
        return coded.equals(sb.toString());
      }
      byte[] salt = Base64.getDecoder().decode(coded.substring(0, trenner));
      return MessageDigest.isEqual(Base64.getDecoder().decode(coded.substring(trenner + 1)), pbkdf2(text, salt));
    } catch (Exception e) {
      return false;
    }
  }

  private static byte[] pbkdf2(String text, byte[] salt) throws Exception {
    PBEKeySpec spec = new PBEKeySpec(text.toCharArray(), salt, 100000, 256);
    return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
  }

  /** Umkehrbare Verschluesselung (AES, Base64); gleicher Text ergibt gleichen Schluesseltext. */
  public String encryptNew(String text) {
    if (text == null) {
      return null;
    }
    try {
      return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      return text;
    }
  }

  /** Entschluesselt einen mit encryptNew verschluesselten Text; ein unverschluesselter bleibt. */
  public String decrypt(String text) {
    if (text == null) {
      return null;
    }
    try {
      return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    } catch (Exception e) {
      return text;
    }
  }

  private static Cipher cipher(int mode) throws Exception {
    Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
    c.init(mode, new SecretKeySpec(KEY, "AES"));
    return c;
  }
}
