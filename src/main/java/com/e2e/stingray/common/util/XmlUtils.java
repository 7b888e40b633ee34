/*
 * Converts between xml text and DOM documents through the JDK's JAXP factories. Their checked
 * exceptions are turned into unchecked ones, so callers can chain the two calls without try
 * blocks.
 */
package com.e2e.stingray.common.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtils {

  private XmlUtils() {
  }

  /**
   * Parses an xml string into a DOM document.
   *
   * @throws IllegalArgumentException if the text is not well-formed xml
   */
  public static Document xmlToDom(String xml, boolean namespaceAware) {
    try {
      // A new factory is created per call, since JAXP factories are not guaranteed thread-safe.
      // With namespaceAware false, prefixed names stay plain qualified names.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(namespaceAware);
      // Reading through a StringReader hands the parser characters rather than bytes, so an
      // encoding named in the xml declaration is not used for decoding.
      return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    } catch (ParserConfigurationException | SAXException | IOException e) {
      // The original exception is kept as the cause, and its message is copied into the new one.
      throw new IllegalArgumentException("Could not parse xml: " + e.getMessage(), e);
    }
  }

  /**
   * Serializes a DOM document to an xml string without the xml declaration.
   */
  public static String domToXml(Document document) {
    try {
      // The default transformer is an identity copy: the DOM is written as is, with no indentation
      // added.
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter writer = new StringWriter();
      transformer.transform(new DOMSource(document), new StreamResult(writer));
      // The writer holds only this document's text, because it is created per call.
      return writer.toString();
    } catch (TransformerException e) {
      throw new IllegalStateException("Could not serialize xml: " + e.getMessage(), e);
    }
  }
}
