/*
 * Holds a change description that is either plain text or an XML configuration document, and
 * renders it as text. For XML, asText parses the document and walks its element tree, building ' |
 * '-separated paths to each leaf. Leaves fall into deletes, where an nc:operation attribute of
 * delete sits on the leaf or any ancestor, and updates. The rendered text is cached in the text
 * field after the first successful parse.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.service.ServiceException;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ChangeDetail {

    public static final String DELIMITER = " | ";

    public enum Type {
        TEXT,
        XML;
    }

    private final String detail;
    private final Type type;
    /**
     * Ignored by JSON, so the cache is rebuilt after loading; only xmlToText sets it.
     */
    @JsonIgnore
    private String text;

    @JsonCreator
    public ChangeDetail(@JsonProperty("detail") String detail,
                        @JsonProperty("type") Type type) {
        this.detail = detail;
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public Type getType() {
        return type;
    }

    public String asText() {
        // Any type other than TEXT, including null, goes through XML parsing.
        if (type == Type.TEXT) {
            return detail;
        }
        return xmlToText();
    }

    private String xmlToText() {

        // Returns the cached rendering, so a document is parsed once after it succeeds; a failed
        // parse leaves the cache null and the next call parses again.
        if (text != null) return text;

        if (StringUtils.isBlank(detail)) {
            text = "";  // no data, return empty string
            return text;
        }

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);
            InputSource xml = new InputSource(new StringReader(detail));
            Document doc = dbf.newDocumentBuilder().parse(xml);

            List<String> deletes = new ArrayList<>();
            List<String> updates = new ArrayList<>();

            collectPaths(doc, deletes, updates);

            StringBuilder sb = new StringBuilder();

            // A root element with no leaves beneath it yields an empty string, the same as blank
            // input.
            if (deletes.isEmpty() && updates.isEmpty()) {
                text = "";  // no data, return empty string
                return text;
            }

            if (!deletes.isEmpty()) {
                // Deletes come first, each prefixed (-), then a blank line, then updates prefixed
                // (+), and every line ends in a newline.
                deletes.forEach(el -> sb.append("(-) ").append(el).append("\n"));
            }
            if (!updates.isEmpty()) {
                if (!deletes.isEmpty())
                    sb.append("\n");
                updates.forEach(el -> sb.append("(+) ").append(el).append("\n"));
            }
            return (text = sb.toString());
        }
        catch (Exception e) {
            throw new ServiceException("Could not parse change details");
        }
    }

    private void collectPaths(Document doc, List<String> deletes, List<String> updates) {

        Element e = doc.getDocumentElement();
        // Starts below the root element, so the root's own name never appears in a path.
        collectPaths(e, "", "", false, deletes, updates);
    }

    private void collectPaths(Element e,
                            String parent, String del,
                            boolean isDelete,
                            List<String> deletes,
                            List<String> updates) {

        NodeList nodes = e.getChildNodes();
        int numChildren = nodes.getLength();
        for (int nodeIdx=0; nodeIdx < numChildren; nodeIdx++) {
            Node n = nodes.item(nodeIdx);

            // If attribute "nc:operation" is "delete",
            // set a flag for this node and child nodes
            Node op = n.hasAttributes() ? n.getAttributes().getNamedItem("nc:operation") : null;
            // Inherits the parent's flag, so once an element is marked for deletion every leaf
            // beneath it is reported as a delete.
            boolean nodeDelete = isDelete;
            if (op != null && op.getNodeValue().equals("delete")) {
                nodeDelete = true;
            }

            if (n.getChildNodes().getLength() ==  0) {
                // leaf node: a text node or an empty element
                String path;
                if (n.getNodeType() == Node.TEXT_NODE) {
                    // For <user><name>bob</name></user> under the root, the text leaf gives user |
                    // name | bob; an empty element contributes its own name instead.
                    path = parent + del + n.getNodeValue();
                }
                else {
                    path = parent + del + n.getNodeName();
                }
                // ignore updates to password
                if (nodeDelete) {
                    deletes.add(path);
                }
                else if (!(DELIMITER + path).contains("| password |")) {
                    // Paths with a password segment followed by its value, such as
                    // "user | password | secret" or "password | secret", are dropped. Delete paths
                    // are always kept.
                    updates.add(path);
                }
            }
            else {
                // Continue building path with current node
                String path = parent + del + n.getNodeName();

                // Only elements are walked further; other node types with children add nothing.
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    collectPaths((Element) n, path, DELIMITER, nodeDelete, deletes, updates);
                }
            }
        }
    }


}
