/*
 * Holds static helpers that turn an HTML string into a Swing HTMLDocument and turn plain-text
 * newlines into HTML line breaks.
 */
package org.bridemex.exam4fun.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Helper class for Utility methods.
 */
public abstract class Utilities {

    public static HTMLDocument convertHTMLToDocument(String html) {
        Reader reader = new StringReader(html);
        HTMLEditorKit kit = new HTMLEditorKit();
        HTMLDocument doc = new HTMLDocument();

        try {
           // Parsing starts at offset 0 of the empty document. On an IOException or
           // BadLocationException the stack trace is printed and the document is still returned,
           // empty or half filled.
           kit.read(reader, doc, 0);
        } catch (IOException ioe) {
           ioe.printStackTrace();
        } catch (BadLocationException ble) {
           ble.printStackTrace();
        }
        
        return doc;
    }
    
    public static String convertToHTMLNewLine(String plainStr) {
        // replaceAll reads its pattern as a regex; "\n" matches only the line feed, so "a\r\nb"
        // becomes "a\r<br>b". A null input throws NullPointerException.
        return plainStr.replaceAll("\n", "<br>");
    }
}
