package TherOS_Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Verschluesselung der gespeicherten Passwoerter (encryptOld, nur Vergleich) und der
 * Patientenfelder und des Datenbank-Passworts der ini-Datei (encryptNew/decrypt).
 */
public class TherOS_Crypt {

  private static final byte[] KEY = "TherOS-AmbOS-Key".getBytes(StandardCharsets.UTF_8);

  public TherOS_Crypt() {
  }

  /** Einweg-Kodierung (SHA-256, hex) fuer Passwoerter; verglichen wird die Kodierung. */
  public String encryptOld(String text) {
    try {
      byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      for (byte b : hash) {
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (Exception e) {
      return null;
    }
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
