package com.e2e.stingray.core.service.yang;

import com.e2e.stingray.common.util.XmlUtils;
import com.e2e.stingray.core.data.model.yang.YangModel;
import com.e2e.stingray.core.data.model.yang.YangNode;
import com.e2e.stingray.core.data.model.yang.YangNodeType;
import com.e2e.stingray.core.service.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class takes the xml from an input xml document and compares it to the
 * original xml doc to come up with the differences between the documents. This
 * returns an xml document with the operation attributes to apply those
 * differences.
 *
 * This works by parsing the xml document into the individual nodes and stores
 * each node as a path string built from the node names, key values and leaf
 * values. The process parses the path strings into xpath expressions and
 * applies them to the document to obtain the actual node from the document.
 */
public class ConfigComparator {

    private final Logger logger = LoggerFactory.getLogger(ConfigComparator.class);

    /**
     * Separates names, key blocks and values in the path strings. Container and list entries end
     * with it, so a prefix test stops at a name boundary: "a|b|" is not a prefix of "a|bc|".
     */
    private static final String DELIMITER = "|";
    /**
     * String.split takes a regex, and a bare "|" there is an empty alternation that would split
     * between every character.
     */
    private static final String ESCAPED_DELIMITER = "\\|";

    /**
     * Keyed by the model path, which is the node names joined by DELIMITER with no keys, e.g.
     * "a|l|name". A later node with the same path replaces an earlier one.
     */
    private final Map<String, YangNode> yangModel = new HashMap<>();

    /**
     * These fields hold the state of a single compare call and are overwritten by the next one, so
     * an instance handles one comparison at a time.
     */
    private Document xmlDoc1;
    private Document xmlDoc2;

    private List<String> data1;
    private List<String> data2;

    // the document being processed
    private Document curDoc;

    // contains the diff document xml
    private Document diffDoc;
    private Element configElement;
    /**
     * Container and list elements already imported into the diff, keyed by xpath, so later changes
     * under the same parent are appended to one element. Reset before each pass.
     */
    private Map<String, Element> elements;

    /**
     * Internal interface for processing data
     */
    private interface DataProcessor {
        /**
         * The operation passed here can differ from the pass operation; position changes arrive as
         * MOVE.
         */
        void processData(String data, YangNode yangNode, Operation operation);
    }

    /**
     * Internal data operations enum
     */
    private enum Operation {DELETE, UPDATE, MOVE}

    /**
     * @param yangModel The yang model used to interpret the configurations
     */
    public ConfigComparator(YangModel yangModel) {
        yangModel.getNodes().forEach(n -> this.yangModel.put(n.getPath(), n));
    }

    /**
     * Compares two xml documents and generates an xml document with the
     * difference between the two documents.
     *
     * @param xml1 The original xml document
     * @param xml2 The new xml document
     * @return The diff xml document
     */
    public String compare(String xml1, String xml2) {

        // parse config xml docs into dom object
        xmlDoc1 = XmlUtils.xmlToDom(xml1, false);
        xmlDoc2 = XmlUtils.xmlToDom(xml2, false);

        // Both lists are in document order, parents before children, which the prefix skipping in
        // processData relies on.
        data1 = getData(xmlDoc1);
        data2 = getData(xmlDoc2);

        return compareData();
    }

    /**
     * Gets the info for all the tree nodes in the xml document
     *
     * @param doc The xml document to parse
     * @return List of data for the document nodes
     */
    private List<String> getData(Document doc) {

        List<String> data = new ArrayList<>();
        // The first element named data anywhere in the document is used. The xpaths built later
        // start at "data" from the document node, so they only resolve when data is the root
        // element.
        Element e = (Element) doc.getElementsByTagName("data").item(0);
        if (e == null) {
            throw new ServiceException("Missing data node in configuration");
        }
        // Empty parent and delimiter keep the first name free of a leading DELIMITER.
        getData(data, e, "", "", "");

        return data;
    }

    /**
     * Parses the xml document tree nodes recursively adding the node info to the
     * passed in data list
     *
     * @param data      The List to store the node info
     * @param element   The config element to process
     * @param parent    The parent node for the element
     * @param yangPath  The yang path for the element
     * @param delimiter The delimiter to use between the parent and element
     */
    private void getData(List<String> data, Element element, String parent, String yangPath, String delimiter) {
        // Child nodes include text and comment nodes, and i counts them too, so a position entry
        // records the index among all child nodes, not only elements.
        NodeList nodes = element.getChildNodes();
        int numChildren = nodes.getLength();
        for (int i = 0; i < numChildren; i++) {
            Node n = nodes.item(i);
            String name = n.getNodeName();
            String child = parent + delimiter + name;
            String ypath = yangPath + delimiter + name;
            YangNode ynode = yangModel.get(ypath);

            if (ynode == null) {
                logger.warn("yang node not found in model: " + ypath);
            } else if (ynode.getType() == YangNodeType.LEAF) {
                // add an entry for the leaf node and one for its value
                data.add(child + DELIMITER);
                // Example: leaf mtu with value 1500 under a gives "a|mtu|" and "a|mtu|1500". A
                // changed value changes only the second entry.
                data.add(child + DELIMITER + n.getTextContent());
            } else if (ynode.getType() == YangNodeType.LEAF_LIST) {
                // Leaf-list entries carry the value in the path, e.g. "a|ll|x", plus "a|ll|x{2}"
                // as a position entry when user ordered.
                child = child + DELIMITER + n.getTextContent();
                data.add(child);
                if (ynode.isUserOrdered()) {
                    data.add(child + "{" + i + "}");
                }
            } else {
                if (ynode.getType() == YangNodeType.CONTAINER) {
                    data.add(child + DELIMITER);
                } else {
                    // Appends the key block, e.g. "a|l" becomes "a|l[eth0&1]".
                    child = child + getDataForListNode((Element) n, ynode);
                    data.add(child + DELIMITER);
                    if (ynode.isUserOrdered()) {
                        // position entry for a user ordered list
                        data.add(child + DELIMITER + "{" + i + "}");
                    }
                }
                // Only elements are descended into.
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    getData(data, (Element) n, child, ypath, DELIMITER);
                }
            }
        }
    }

    /**
     * Generates the unique key(s) for the node element based off the yang model
     * node info
     *
     * @param e        The current node
     * @param yangNode The yang model node
     * @return The unique key info for the yang node
     */
    private String getDataForListNode(Element e, YangNode yangNode) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        String delimiter = "";
        for (String key : yangNode.getKeys()) {
            // getElementsByTagName searches all descendants and takes the first in document order,
            // not just direct children.
            Node keyNode = e.getElementsByTagName(key).item(0);
            sb.append(delimiter).append(keyNode.getTextContent());
            // Keys are joined with "&" in model order: name=eth0 and unit=1 give "[eth0&1]".
            delimiter = "&";
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Creates the diff document xml by comparing the two documents.
     *
     * @return The config diff document xml
     */
    private String compareData() {
        // Deletes go into the diff before updates, so delete operations come ahead of adds,
        // changes and moves.
        createDiffDocument();
        processDeletes();
        processUpdates();

        // no diff document if no diffs
        if (configElement.getChildNodes().getLength() == 0)
            return "";

        return XmlUtils.domToXml(diffDoc);
    }

    /**
     * Create the diff document to be filled with the differences
     */
    private void createDiffDocument() {
        diffDoc = newXmlDocument();

        // add config element
        configElement = diffDoc.createElement("config");
        // Bind the nc: and yang: prefixes used on the operation, insert, key and value attributes.
        // The DOM is not namespace aware, so they are set as plain attributes.
        configElement.setAttribute("xmlns:nc", "urn:ietf:params:xml:ns:netconf:base:1.0");
        configElement.setAttribute("xmlns:yang", "urn:ietf:params:xml:ns:yang:1");
        diffDoc.appendChild(configElement);
    }

    /**
     * Process deletes from the original document
     */
    private void processDeletes() {

        // removeAll drops every entry that also occurs in the new data and keeps the original
        // order. An entry present in both documents never shows up here.
        List<String> deletes = new ArrayList<>(data1);
        // get all the deletes
        deletes.removeAll(data2);

        curDoc = xmlDoc1;
        // A fresh map makes the update pass build its parents from the new document rather than
        // reuse elements imported from the original.
        elements = new HashMap<>();
        processData(deletes, this::processDelete, Operation.DELETE);
    }

    /**
     * Process updates from the new document
     */
    private void processUpdates() {

        List<String> updates = new ArrayList<>(data2);
        // get all adds and modifies
        updates.removeAll(data1);

        // Added values, new positions and sibling lookups all come from the new document.
        curDoc = xmlDoc2;
        elements = new HashMap<>();
        processData(updates, this::processUpdate, Operation.UPDATE);
    }

    /**
     * Processes the deletes or updates by trimming nodes below the top level
     * deleted node and then processing those nodes
     *
     * @param data     List of data to process
     * @param dataProc Interface to call for each node
     * @param op       The operation
     */
    private void processData(List<String> data, DataProcessor dataProc, Operation op) {

        YangNode yangNode = null;
        String prevData = null;
        // last leaf node entry reached, e.g. "a|mtu|"
        String leafData = null;

        for (String d : data) {

            // prevNode belongs to the last entry that got past the child check. That can be a leaf
            // node entry skipped below, not the entry in prevData, and the leaf delete check
            // relies on this.
            YangNode prevNode = yangNode;

            // still processing previous node
            // NOTE: entries following a leaf are never skipped as children
            if (prevData != null && isChild(d, prevData, prevNode)) {
                // The covering entry was deleted or copied whole. Example: after "a|c|" is
                // deleted, "a|c|x|" and "a|c|x|5" both start with it.
                logger.debug("skip child: " + d);
                continue;
            }

            yangNode = getYangNode(d);

            // operation to apply for this entry
            Operation nextOp = op;

            // handle data differently based on leaf or container
            if (yangNode.getType() == YangNodeType.LEAF) {
                // only process leaf value entries
                if (d.endsWith(DELIMITER)) {
                    leafData = d;
                    continue;
                }
                // only delete a leaf when its node entry was deleted as well,
                // a changed value is handled as an update
                if (op == Operation.DELETE && (yangNode != prevNode || leafData == null || !d.startsWith(leafData))) continue;
            } else if (d.endsWith("}")) {
                // ignore deletes of position entries for user ordered nodes
                if (op == Operation.DELETE) continue;
                // a changed position is a move
                else if (op == Operation.UPDATE) nextOp = Operation.MOVE;
            }

            dataProc.processData(d, yangNode, nextOp);
            prevData = d;
        }
    }

    /**
     * After a leaf, nothing counts as a child. After a leaf-list value, only its own position
     * entry does, because "a|ll|x" is also a string prefix of the unrelated value "a|ll|xy".
     */
    private boolean isChild(String data, String prevData, YangNode yangNode) {
        if (yangNode.getType() == YangNodeType.LEAF
                || yangNode.getType() == YangNodeType.LEAF_LIST && !data.endsWith("}")) return false;
        return data.startsWith(prevData);
    }

    /**
     * Gets the yang node that matches the data element in the yang model
     *
     * @param data The path to a data element
     * @return The yang model node for the data element
     */
    private YangNode getYangNode(String data) {
        // Cuts off what follows the last DELIMITER: a value, a position or the empty tail.
        // "a|l[eth0]|{2}" becomes "a|l[eth0]" and then "a|l". A leaf or leaf-list path ends at
        // the first prefix naming such a node, since its value may hold DELIMITER.
        int index = StringUtils.lastIndexOf(data, DELIMITER);
        for (int i = data.indexOf(DELIMITER); i != -1 && i < index; i = data.indexOf(DELIMITER, i + 1)) {
            YangNode node = yangModel.get(parseYangPath(data.substring(0, i)));
            if (node != null && (node.getType() == YangNodeType.LEAF || node.getType() == YangNodeType.LEAF_LIST)) {
                index = i;
                break;
            }
        }
        String s = data.substring(0, index);
        String yangPath = parseYangPath(s);

        // get yang model node
        return yangModel.get(yangPath);
    }

    /**
     * Gets the yang path for a data element
     *
     * @param data The path to a data element
     * @return The yang model path for the data element
     */
    private String parseYangPath(String data) {
        // Non-greedy, so each bracket pair is removed on its own: "a|l[eth0&1]|b" becomes "a|l|b".
        return data.replaceAll("[\\[{].*?[\\]}]", "");
    }

    /**
     * Process a delete node and adds those elements to the diff document
     *
     * @param data       The node path to the delete
     * @param matchNode  The matching yang node for node
     * @param operation  The delete operation (not used)
     */
    private void processDelete(String data, YangNode matchNode, Operation operation) {
        logger.debug("process delete: {}", data);

        // Number of names in the model path, e.g. 3 for "a|l|b".
        int depth = getNodeDepth(matchNode);
        int matchIndex = depth - 1;

        // The limit keeps the trailing empty piece of container and list entries ("a|b|" gives
        // "a", "b", ""), so nodes[i + 1] exists at the last level. It also keeps any DELIMITER in
        // a value inside the last piece.
        String[] nodes = data.split(ESCAPED_DELIMITER, depth + 1);

        StringBuilder yangPath = new StringBuilder();
        StringBuilder nodePath = new StringBuilder("data");

        Element lastElement = null;
        String delimiter = "";

        for (int i = 0; i < depth; i++) {
            yangPath.append(delimiter).append(parseName(nodes[i]));
            YangNode yangNode = yangModel.get(yangPath.toString());
            nodePath.append("/").append(parseNodePath(nodes[i], nodes[i + 1], yangNode));
            delimiter = DELIMITER;

            boolean addElement = false;
            Element element;
            if (yangNode.getType() == YangNodeType.LEAF) {
                // A shallow import leaves out the text, so a deleted leaf is sent without its
                // value.
                element = getXmlElement(nodePath.toString(), false);
                addElement = true;
            } else if (yangNode.getType() == YangNodeType.LEAF_LIST) {
                // No model node is passed, so a delete gets no insert attributes. The value text
                // is still set to pick the entry.
                element = getLeafListElement(nodePath.toString(), null,  nodes[i + 1]);
                addElement = true;
            } else {
                // Containers and lists are reused across entries. Only newly created ones are
                // appended to their parent below.
                element = elements.get(nodePath.toString());
                if (element == null) {
                    if (yangNode.getType() == YangNodeType.CONTAINER) {
                        element = getContainerElement(nodePath.toString(), false, i == 0);
                    } else {
                        // Ancestor lists and a deleted list carry only their key children.
                        element = getListElement(nodePath.toString(), yangNode, nodes[i], i == 0);
                    }
                    addElement = true;
                }
            }

            // Only the deepest element gets the operation; the ancestors just locate it.
            if (i == matchIndex)
                element.setAttribute("nc:operation", "delete");
            // Level 0 containers and lists were already attached to the config element in
            // addElement; level 0 leaves and leaf-lists are attached here.
            if (lastElement != null && addElement)
                lastElement.appendChild(element);
            else if (i == 0 && addElement && element.getParentNode() == null)
                configElement.appendChild(element);
            lastElement = element;
        }
    }

    /**
     * Processes an update node and adds the node to the diff document
     *
     * @param data      The node path to an updated element
     * @param matchNode The matching node in the yang model for data
     * @param operation The update operation to run for the node
     */
    private void processUpdate(String data, YangNode matchNode, Operation operation) {

        logger.debug("process {}: {}", operation.name().toLowerCase(), data);

        int depth = getNodeDepth(matchNode);
        int matchIndex = depth - 1;

        String[] nodes = data.split(ESCAPED_DELIMITER, depth + 1);

        StringBuilder yangPath = new StringBuilder();
        StringBuilder nodePath = new StringBuilder("data");

        Element lastElement = null;
        String delimiter = "";

        for (int i = 0; i < depth; i++) {
            yangPath.append(delimiter).append(parseName(nodes[i]));
            YangNode yangNode = yangModel.get(yangPath.toString());
            nodePath.append("/").append(parseNodePath(nodes[i], nodes[i + 1], yangNode));
            delimiter = DELIMITER;

            boolean addElement = false;
            Element element;
            if (yangNode.getType() == YangNodeType.LEAF) {
                // A deep import brings the new leaf value along.
                element = getXmlElement(nodePath.toString(), true);
                addElement = true;
            } else if (yangNode.getType() == YangNodeType.LEAF_LIST) {
                element = getLeafListElement(nodePath.toString(), yangNode, nodes[i + 1]);
                addElement = true;
            } else {
                element = elements.get(nodePath.toString());
                if (element == null) {
                    if (yangNode.getType() == YangNodeType.CONTAINER) {
                        // A container that is itself the change is copied whole; ancestor
                        // containers are copied shallow.
                        element = getContainerElement(nodePath.toString(), i == matchIndex, i == 0);
                    } else if (i < matchIndex) {
                        // Ancestor lists are copied shallow with only their keys.
                        element = getListElement(nodePath.toString(), yangNode, nodes[i], i == 0);
                    } else {
                        // An added entry (UPDATE) is copied whole. A moved one (MOVE) is shallow
                        // and gets key children only together with insert attributes.
                        element = addListElement(nodePath.toString(), yangNode, nodes[i], operation == Operation.UPDATE, i == 0);
                    }
                    addElement = true;
                }
            }

            if (lastElement != null && addElement)
                lastElement.appendChild(element);
            else if (i == 0 && addElement && element.getParentNode() == null)
                configElement.appendChild(element);
            lastElement = element;
        }
    }

    /**
     * Gets the node depth for a yang model node
     *
     * @param yangNode The yang model node
     * @return The node depth for the yang node
     */
    private int getNodeDepth(YangNode yangNode) {
        return getNodeDepth(yangNode.getPath());
    }

    /**
     * Gets the node depth from a data path
     *
     * @param s The data path
     * @return The node depth for the data path
     */
    private int getNodeDepth(String s) {
        // DELIMITER count plus one: "a|l|b" gives 3.
        return s.length() - s.replace(DELIMITER, "").length() + 1;
    }

    /**
     * Gets the node path for a node
     *
     * @param data      The node path
     * @param value     The value for the node
     * @param yangNode  The matching yang node for the node
     * @return The parsed node path for the node
     */
    private String parseNodePath(String data, String value, YangNode yangNode) {
        if (yangNode.getType() == YangNodeType.LEAF_LIST) {
            // Leaf-lists are selected by value, e.g. "ll[.='x']".
            return getXpathForLeafList(data, parseLeafListValue(value));
        } else if (yangNode.getType() == YangNodeType.LIST) {
            // Lists are selected by key, e.g. "l[name='eth0' and unit='1']".
            return getXpathForListNode(data, yangNode);
        }
        return data;
    }

    /**
     * Parses the value of a leaf list node
     *
     * @param s The leaf list node value containing the leaf list value in it
     * @return The leaf list value of the list node value
     */
    private String parseLeafListValue(String s) {
        // Drops a position marker: "x{2}" becomes "x".
        int index = s.indexOf("{");
        return index == -1 ? s : s.substring(0, index);
    }

    /**
     * Gets the leaf list element for a leaf list value from the current
     * document. The user defined list attributes will also be set if user
     * ordered
     *
     * @param xpath     The xpath for the leaf node
     * @param yangNode  The yang model node for the leaf list
     * @param leafValue The node value containing the leaf list value
     * @return An xml element for the leaf list entry
     */
    private Element getLeafListElement(String xpath, YangNode yangNode, String leafValue) {
        // A shallow copy; the text is set below from the path value.
        Element element = getXmlElement(xpath, false);
        // set some attributes
        if (yangNode != null && yangNode.isUserOrdered()) {
            // Looked up in curDoc, which is the new document during updates.
            InsertPosition insertPosition = findInsertPosition(xpath, yangNode);
            if (insertPosition != null) {
                element.setAttribute("yang:insert", insertPosition.getPosition().getName());
                // For a leaf-list, the single key holds the sibling's text.
                element.setAttribute("yang:value", insertPosition.getKeys().get(0).getValue());
            }
        }

        String value = parseLeafListValue(leafValue);
        element.setTextContent(value);
        return element;
    }

    /**
     * Adds a container element to the diff document for the configuration
     *
     * @param xpath  The xpath to the container
     * @param deep   If container sub-elements should be copied
     * @param isRoot If container is a root element
     * @return Xml element for the container element
     */
    private Element getContainerElement(String xpath, boolean deep, boolean isRoot) {
        Element element = getXmlElement(xpath, deep);
        addElement(xpath, element, isRoot);
        return element;
    }

    /**
     * Gets a list element for the configuration
     *
     * @param xpath    The xpath to the list element to retrieve
     * @param yangNode The yang model node for the list element
     * @param nodeData The name and key values for the list from the document
     * @param isRoot   If list is a root element
     * @return The list element
     */
    private Element getListElement(String xpath, YangNode yangNode, String nodeData, boolean isRoot) {
        Element element = getXmlElement(xpath, false);
        addElement(xpath, element, isRoot);
        addKeyElements(element, yangNode, nodeData);
        return element;
    }

    /**
     * Adds an updated list element, with insert attributes for user ordered
     * lists.
     *
     * @param xpath    The xpath to the list element
     * @param yangNode The yang model node for the list
     * @param nodeData The list data value of the name and key values
     * @param deep     Flag if list data should be copied
     * @param isRoot   Flag if the list is a root element
     * @return The added list element
     */
    private Element addListElement(String xpath, YangNode yangNode, String nodeData, boolean deep, boolean isRoot) {
        Element element = getXmlElement(xpath, deep);
        addElement(xpath, element, isRoot);

        if (yangNode.isUserOrdered()) {
            // this adds yang:insert and yang:key attributes when applicable
            InsertPosition insertPosition = findInsertPosition(xpath, yangNode);
            if (insertPosition != null) {
                StringBuilder keyString = new StringBuilder();
                for (InsertPosition.Key key : insertPosition.getKeys()) {
                    // Keys name=eth0 and unit=1 give "[name='eth0'][unit='1']".
                    keyString.append("[").append(key.getName()).append("=").append(xpathLiteral(key.getValue())).append("]");
                }
                element.setAttribute("yang:insert", insertPosition.getPosition().getName());
                element.setAttribute("yang:key", keyString.toString());

                // if not doing a deep copy then
                // must add the keys info to the element
                if (!deep) {
                    addKeyElements(element, yangNode, nodeData);
                }
            }
        }

        return element;
    }

    /**
     * Add the key sub-elements to the list element for the configuration
     *
     * @param element  The list element to add key elements to
     * @param yangNode The yang model node for the list element
     * @param nodeData The list data value containing the key values
     */
    private void addKeyElements(Element element, YangNode yangNode, String nodeData) {
        // Values are split in model key order, matching how getDataForListNode joined them.
        String keyString = nodeData.substring(nodeData.indexOf("[") + 1, nodeData.indexOf("]"));
        String[] keys = keyString.split("&");
        int i = 0;
        for (String key : yangNode.getKeys()) {
            Element keyNode = diffDoc.createElement(key);
            element.appendChild(keyNode);
            keyNode.setTextContent(keys[i++]);
        }
    }

    /**
     * Gets the xml element for a tree path
     *
     * @param xpath The tree path to parse into an xml element
     * @param deep  If the xml element should copied below the top level
     * @return The xml element for the xpath
     */
    private Element getXmlElement(String xpath, boolean deep) {

        Element element = findElement(curDoc, xpath);
        if (element == null)
            throw new ServiceException("Element not found in configuration: " + xpath);

        // A shallow importNode copies the element and its attributes but not its children. The
        // copy belongs to diffDoc and is not attached yet.
        return (Element) diffDoc.importNode(element, deep);
    }

    /**
     * Adds an element to the diff document
     *
     * @param xpath   The xpath of the new element to be created
     * @param element The element to add to the diff document
     * @param isRoot  The flag if element is a root element
     */
    private void addElement(String xpath, Element element, boolean isRoot) {
        elements.put(xpath, element);
        if (isRoot) {
            // The caller attaches non-root elements to their parent.
            configElement.appendChild(element);
        }
    }

    /**
     * Finds the insert position for a node based on the preceding sibling or
     * following sibling node if it exists
     *
     * @param xpath    The xpath of the xml node
     * @param yangNode The yang model node
     * @return The corresponding insert position for this list
     */
    private InsertPosition findInsertPosition(String xpath, YangNode yangNode) {
        // The sibling axes below only look at siblings with the same element name.
        String listName = parseLastName(xpath);
        Element sibling;
        InsertPosition insertPosition = null;

        // try to get preceding-sibling
        sibling = findElement(curDoc, getXpathForNodeBefore(xpath, listName));
        // [1] on the reverse preceding-sibling axis is the nearest earlier sibling, so the entry
        // goes right after it.
        if (sibling != null) {
            // if found then the position is AFTER
            insertPosition = new InsertPosition(InsertPosition.Position.AFTER, getKeysForNode(sibling, yangNode));
        } else {
            // Reached only when there is no earlier sibling. If there is no later one either, null
            // is returned and no insert attributes are set.
            sibling = findElement(curDoc, getXpathForNodeAfter(xpath, listName));
            if (sibling != null) {
                // if found then the position is BEFORE
                insertPosition = new InsertPosition(InsertPosition.Position.BEFORE, getKeysForNode(sibling, yangNode));
            }
        }

        return insertPosition;
    }

    /**
     * Gets the key values for a node by getting the value of each element
     * that corresponds to the yang model node key names
     *
     * @param element  The current node
     * @param yangNode The matching yang model node
     * @return The list of key values corresponding to the key names
     */
    private List<InsertPosition.Key> getKeysForNode(Element element, YangNode yangNode) {

        List<InsertPosition.Key> keys = new ArrayList<>();
        if (yangNode.getType() == YangNodeType.LEAF_LIST) {
            // Leaf-list siblings are identified by their text, with an empty key name.
            keys.add(new InsertPosition.Key("", element.getTextContent()));
        } else {
            for (String key : yangNode.getKeys()) {
                // First descendant with the key name, as in getDataForListNode.
                Node keyNode = element.getElementsByTagName(key).item(0);
                if (keyNode == null)
                    throw new ServiceException("Could not find key node: " + key);
                keys.add(new InsertPosition.Key(key, keyNode.getTextContent()));
            }
        }

        return keys;
    }

    /**
     * Builds an xpath string representing an xml leaf list
     *
     * @param leafName  The leaf list name
     * @param leafValue The leaf list value
     * @return The xpath for the leaf list
     */
    private String getXpathForLeafList(String leafName, String leafValue) {
        String name = parseName(leafName);
        return name + "[.=" + xpathLiteral(leafValue) + "]";
    }

    /**
     * Builds an xpath string representing an xml list
     *
     * @param data     The name and value info for the list
     * @param yangNode The yang model node for the list
     * @return The xpath for the list
     */
    private String getXpathForListNode(String data, YangNode yangNode) {
        String name = parseName(data);
        String keyString = data.substring(data.indexOf("[") + 1, data.indexOf("]"));
        String[] keys = keyString.split("&");
        StringBuilder sb = new StringBuilder();
        String delimiter = "";

        sb.append(name).append("[");
        int i = 0;
        for (String key : yangNode.getKeys()) {
            sb.append(delimiter).append(key).append("=").append(xpathLiteral(keys[i++]));
            delimiter = " and ";
        }
        sb.append("]");

        return sb.toString();
    }

    /**
     * Builds an xpath string literal for a value, quoting it so that any
     * quote characters in the value are kept as data
     *
     * @param value The value
     * @return The xpath string literal for the value
     */
    private String xpathLiteral(String value) {
        // XPath 1.0 string literals have no escapes, so the quote style is chosen from the value:
        // it's becomes "it's".
        if (!value.contains("'"))
            return "'" + value + "'";
        if (!value.contains("\""))
            return "\"" + value + "\"";
        // Example: a'b"c becomes concat('a',"'",'b"c').
        return "concat('" + value.replace("'", "',\"'\",'") + "')";
    }

    /**
     * Returns the xpath to the preceding sibling of a node in a document
     *
     * @param xpath The xpath of the current node
     * @param list  The name of the last node in the xpath
     * @return The xpath for the preceding sibling node for this node
     */
    private String getXpathForNodeBefore(String xpath, String list) {
        return xpath + "/preceding-sibling::" + list + "[1]";
    }

    /**
     * Returns the xpath to the following sibling of a node in a document
     *
     * @param xpath The xpath of the current node
     * @param list  The name of the last node in the xpath
     * @return The xpath for the following sibling node for this node
     */
    private String getXpathForNodeAfter(String xpath, String list) {
        return xpath + "/following-sibling::" + list + "[1]";
    }

    /**
     * Applies the xpath expression to the document node to retrieve the corresponding element
     *
     * @param doc        The xml document object
     * @param xpathExpr  The xpath expression
     * @return The corresponding element for the xpath expression
     */
    private Element findElement(Document doc, String xpathExpr) {
        try {
            XPath xpath = XPathFactory.newInstance().newXPath();
            NodeList nodeList = (NodeList) xpath.compile(xpathExpr).evaluate(doc, XPathConstants.NODESET);
            // Only the first match in document order is used; no match gives null.
            return nodeList.getLength() > 0 ? (Element) nodeList.item(0) : null;
        } catch (XPathExpressionException e) {
            throw new ServiceException("Could not compile xpath expression: " + xpathExpr, e);
        }
    }

    /**
     * Parses the node path to get the last node name
     *
     * @param xpath The xpath
     * @return The name of the last node in the xpath
     */
    private String parseLastName(String xpath) {
        // "data/a/l[name='x']" gives "l".
        int index = xpath.lastIndexOf("/");
        return parseName(xpath.substring(index + 1));
    }

    /**
     * Parses a node path name string
     *
     * @param s The node path name string
     * @return The node path name
     */
    private String parseName(String s) {
        int index = s.indexOf("[");
        return index == -1 ? s : s.substring(0, index);
    }

    /**
     * Creates an xml document object
     *
     * @return The xml document
     */
    private Document newXmlDocument() {
        try {
            // The default factory is not namespace aware, which matches the prefixed attribute
            // names set on the diff.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            return factory.newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new ServiceException("Could not create xml document", e);
        }
    }
}
