/*
 * Contract for turning a string into a DOM Document.
 */
package util.xml;

import org.w3c.dom.Document;

public interface DocumentParser {
    Document parse(String id);
}
