/*
 * Declares a channel that selects, reads records and binary data as SecureText arrays, and fetches
 * info, values and a string table; several operations may throw CodedException.
 */
package util.xml;

import java.util.Hashtable;

import app.auth.SecureText;
import util.error2.CodedException;

public interface Channel {
    String getVersion();
    String getInfo(String p) throws CodedException;
    SecureText[] readRecords(String s) throws CodedException;
    void select(String p) throws CodedException;
    SecureText[] readBinary(String id, String p) throws CodedException;
    String getValue(String a, String id);
    String lookup(String a, String id, SecureText cert);
    Hashtable<String, String> getTable(String id) throws CodedException;
}
