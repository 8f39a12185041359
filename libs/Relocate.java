/*
 * Copies each entry of the first zip archive into the second under the same name, rewriting the
 * relocated package prefix on the way. Class files go through classFile, which walks the constant
 * pool and hands only UTF-8 constants to replace. Every other entry is passed to replace whole.
 * replace applies the FROM and TO pairs in order, the slash form and then the dot form.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

/**
 * Build step: copies a Kotlin compiler-plugin jar published for the embeddable compiler,
 * moving its references from the relocated package org.jetbrains.kotlin.com.intellij back to
 * com.intellij, so that kotlin-maven-plugin (the unrelocated compiler) can load it.
 * Usage: java Relocate.java in.jar out.jar
 */
public class Relocate {
  /**
   * FROM[k] pairs with TO[k]. The slash form matches internal names and descriptors, and the dot
   * form matches qualified names written with dots.
   */
  static final byte[][] FROM = {bytes("org/jetbrains/kotlin/com/intellij"), bytes("org.jetbrains.kotlin.com.intellij")};
  static final byte[][] TO = {bytes("com/intellij"), bytes("com.intellij")};

  public static void main(String[] args) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] data = in.readAllBytes();
        // A fresh entry carries only the name, so size and CRC are computed anew, which matters
        // because rewritten data is shorter.
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(e.getName().endsWith(".class") ? classFile(data) : replace(data));
        out.closeEntry();
      }
    }
  }

  /** Rewrites the class file's UTF-8 constants; every other byte is copied as it is. */
  static byte[] classFile(byte[] b) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buf);
    out.write(in.readNBytes(8));
    // The count is one more than the number of entries, since index 0 is unused, so the loop
    // starts at 1.
    int count = in.readUnsignedShort();
    out.writeShort(count);
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        case 1: {
          // Each TO is 21 bytes shorter than its FROM, so the new length never exceeds the old and
          // still fits in the u2 field.
          byte[] s = replace(in.readNBytes(in.readUnsignedShort()));
          out.writeShort(s.length);
          out.write(s);
          break;
        }
        // Long and double take two pool slots, so i skips the second one. Without this, later
        // entries would be misread.
        case 5: case 6: out.write(in.readNBytes(8)); i++; break;
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.write(in.readNBytes(4)); break;
        case 15: out.write(in.readNBytes(3)); break;
        case 7: case 8: case 16: case 19: case 20: out.write(in.readNBytes(2)); break;
        // An unknown tag leaves the entry sizes unknowable, so the copy stops instead of
        // misaligning.
        default: throw new IOException("constant tag " + tag);
      }
    }
    // Everything after the pool refers to names by pool index, so it is copied unchanged.
    out.write(in.readAllBytes());
    return buf.toByteArray();
  }

  /**
   * Matches do not overlap. For example, "org.jetbrains.kotlin.com.intellij.psi" passes the first
   * round unchanged and becomes "com.intellij.psi" in the second.
   */
  static byte[] replace(byte[] s) {
    for (int k = 0; k < FROM.length; k++) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int i = 0;
      while (i < s.length) {
        if (startsAt(s, i, FROM[k])) {
          out.write(TO[k], 0, TO[k].length);
          i += FROM[k].length;
        } else {
          out.write(s[i++]);
        }
      }
      s = out.toByteArray();
    }
    return s;
  }

  static boolean startsAt(byte[] s, int i, byte[] p) {
    if (i + p.length > s.length) return false;
    for (int j = 0; j < p.length; j++) if (s[i + j] != p[j]) return false;
    return true;
  }

  static byte[] bytes(String s) {
    return s.getBytes(StandardCharsets.US_ASCII);
  }
}
