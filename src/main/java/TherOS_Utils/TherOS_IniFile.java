/*
 * Reads an ini text file into a table of sections, each a table of lower-cased keys mapped to
 * trimmed values. The constructor does all the reading, and getSections returns that same table.
 * Blank lines, comment lines and lines before the first header are skipped, and a repeated section
 * name replaces the earlier one.
 */
package TherOS_Utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Liest eine ini-Datei: [Abschnitt] und darunter schluessel=wert. Schluessel werden klein
 * geschrieben abgelegt. Gibt es die Datei nicht, wird sie im Klassenpfad gesucht.
 */
public class TherOS_IniFile {

  private Hashtable sections = new Hashtable();

  public TherOS_IniFile(String fileName) throws Exception {
    InputStream in;
    java.io.File file = new java.io.File(fileName);
    if (file.exists()) {
      in = new FileInputStream(file);
    } else {
      in = TherOS_IniFile.class.getResourceAsStream("/" + file.getName());
      // The classpath fallback looks only for the bare file name at the resource root.
      if (in == null) {
        throw new java.io.FileNotFoundException(fileName);
      }
    }
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
    Hashtable section = null;
    String line;
    while ((line = reader.readLine()) != null) {
      line = line.trim();
      if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
        continue;
      }
      if (line.startsWith("[") && line.endsWith("]")) {
        section = new Hashtable();
        // Section names are trimmed but not lower-cased, so looking them up is case-sensitive.
        sections.put(line.substring(1, line.length() - 1).trim(), section);
      } else if (section != null && line.indexOf('=') > 0) {
        // Splits at the first '=' so values may contain '='. The key is never empty because
        // indexOf must be greater than 0.
        int pos = line.indexOf('=');
        section.put(line.substring(0, pos).trim().toLowerCase(), line.substring(pos + 1).trim());
      }
    }
    reader.close();
  }

  /** Abschnittsname -> Hashtable der Schluessel und Werte */
  public Hashtable getSections() {
    return sections;
  }
}
