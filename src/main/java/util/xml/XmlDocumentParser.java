/*
 * Parses a string of XML into a DOM Document, ignoring comments and asking the parser not to
 * resolve external entities. Every failure ends as a null result instead of an exception. A static
 * key, set once when the class loads, feeds a helper that unmasks strings for error text.
 */
package util.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import util.error2.CodedException;

public class XmlDocumentParser implements DocumentParser {

    private static long key;

    static {
        // Runs at class load, so key is set before any call to transform.
        initKey();
    }

    // The first char is the mask seed; every following char is XORed with (position * seed) and the key.
    private static String transform(String id) {
        char[] buf = id.toCharArray();
        char c = buf[0];
        char[] idChars = new char[buf.length - 1];
        for (int i = 1; i < buf.length; i++) {
            // The XOR is computed as a long, and the cast keeps only its low 16 bits; the output
            // is one char shorter than the input.
            idChars[i - 1] = (char) (buf[i] ^ i * c ^ key);
        }
        return new String(idChars);
    }

    static void initKey() {
        key = 204215890588483716L;
    }

    public XmlDocumentParser() {
    }

    @Override
    public Document parse(String id) {
        try {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setIgnoringElementContentWhitespace(true);
                factory.setIgnoringComments(true);
                // Do not resolve external entities where the parser allows turning that off
                for (String feature : new String[] {
                        "http://xml.org/sax/features/external-general-entities",
                        "http://xml.org/sax/features/external-parameter-entities" }) {
                    // Each feature gets its own try, so an unsupported one does not stop the other
                    // from being set.
                    try {
                        factory.setFeature(feature, false);
                    } catch (ParserConfigurationException unsupported) {
                        // the parser keeps its default for this feature
                    }
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                // The text is fed as a character stream, so the parser reads it as chars and never
                // guesses a byte encoding.
                InputSource source = new InputSource();
                StringReader r = new StringReader(id);
                source.setCharacterStream(r);
                Document doc = builder.parse(source);
                return doc;
            } catch (Exception ex) {
                // This CodedException is caught by the outer catch below, so it never leaves the
                // method.
                throw new CodedException(1, transform("").intern() + ex.toString());
            }
        } catch (Exception ex) {
            // Any Exception, including the one thrown above, becomes null, so callers must check
            // the result for null.
            return null;
        }
    }
}
