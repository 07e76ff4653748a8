/*
 * Reads the bundled asset TrafficLinkMap.xml, a plist-style tree of root, array and dict elements,
 * into one TrafficLinkMap per dict carrying a check ID, a direction and a link ID. As in the route
 * parser, each key element sets its field to the key's name as a marker. The next string or
 * integer element fills a field that still holds its marker. getNodeValue supplies each element's
 * text.
 */
package com.galnovik.wireless.eastlake.module.mainpage.map;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TrafficLinkMap {
	private String checkID;
	/**
	 * Text of the integer element after the direction key, kept as a string.
	 */
	private String direction;
	private String linkID;

	public String getCheckID() {
		return checkID;
	}

	public void setCheckID(String checkID) {
		this.checkID = checkID;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getLinkID() {
		return linkID;
	}

	public void setLinkID(String linkID) {
		this.linkID = linkID;
	}

	/**
	 * Node names are trimmed before comparison. Returns null, after printing the stack trace, when
	 * the asset cannot be opened, configured or parsed.
	 */
	public static ArrayList<TrafficLinkMap> parseXmlMap(Context context) {
		try {
			InputStream is = context.getResources().getAssets()
					.open("TrafficLinkMap.xml");
			ArrayList<TrafficLinkMap> mapList = new ArrayList<TrafficLinkMap>();
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			Element element = document.getDocumentElement();
			NodeList listNode = element.getChildNodes();
			for (int i = 0; i < listNode.getLength(); i++) {
				Node arrayNode = listNode.item(i);
				String name = arrayNode.getNodeName().trim();
				if (name.equals("array")) {
					NodeList dictListNode = arrayNode.getChildNodes();
					for (int j = 0; j < dictListNode.getLength(); j++) {
						Node dictItemNode = dictListNode.item(j);
						String dictName = dictItemNode.getNodeName().trim();
						if (dictName.equals("dict")) {
							NodeList dictInfoNode = dictItemNode
									.getChildNodes();
							TrafficLinkMap map = new TrafficLinkMap();
							for (int k = 0; k < dictInfoNode.getLength(); k++) {
								Node itemNode = dictInfoNode.item(k);
								String itemName = itemNode.getNodeName().trim();
								if (itemName.equals("key")) {
									if (getNodeValue(itemNode).equals("checkID")) {
										map.setCheckID("checkID");
										continue;
									} else if (getNodeValue(itemNode).equals(
											"direction")) {
										map.setDirection("direction");
										continue;
									} else if (getNodeValue(itemNode).equals(
											"linkID")) {
										map.setLinkID("linkID");
										continue;
									}
								}
								if (itemName.equals("string")) {
									String value = getNodeValue(itemNode);
									// Strings are assigned in order. The first string goes to
									// checkID while it holds its marker, and a later string goes
									// to linkID only once checkID has been replaced. Example:
									// checkID "A1", direction 2, linkID "L7" give checkID "A1",
									// direction "2" and linkID "L7".
									if (map.getCheckID().equals("checkID")) {
										map.setCheckID(value);
										continue;
									} else if (map.getLinkID().equals("linkID")) {
										map.setLinkID(value);
										continue;
									}
								}
								if (itemName.equals("integer")) {
									String value = getNodeValue(itemNode);
									if (map.getDirection()
											.equals("direction")) {
										map.setDirection(value);
									}
								}
							}
							mapList.add(map);
						}
					}
				}
			}
			is.close();
			return mapList;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same lookup as the route parser: the first child's value, or null for an element with no
	 * children.
	 */
	public static String getNodeValue(Node node) {
		String result = null;
		Node childNode = node.getFirstChild();
		if (childNode != null) {
			result = childNode.getNodeValue();
		}
		return result;
	}
}
