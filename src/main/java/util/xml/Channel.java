package util.xml;

import java.util.Hashtable;

import app.auth.Certificate;
import util.error2.CodedException;

public interface Channel {
    String getVersion();
    String getInfo(String p) throws CodedException;
    Certificate[] readRecords(String s) throws CodedException;
    void select(String p) throws CodedException;
    Certificate[] readBinary(String id, String p) throws CodedException;
    String getValue(String a, String id);
    String lookup(String a, String id, Certificate cert);
    Hashtable<String, String> getTable(String id) throws CodedException;
}
