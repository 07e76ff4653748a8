/*
 * Reads the bundled asset TrafficInfoRoutes.xml, a plist-style tree of root, array and dict
 * elements, into one TrafficInfoRoutes per dict, each holding a check ID and a packed coordinate
 * string. parseXmlRoutes walks the tree with nested child-node loops and uses getNodeValue to read
 * each element's text. Each key element sets its field to the key's own name as a marker. The next
 * string or array element then fills whichever field still holds that marker.
 */
package com.galnovik.wireless.eastlake.module.mainpage.map;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TrafficInfoRoutes {
	/**
	 * Text of the string element after the CheckID key; it holds the marker "CheckID" until that
	 * string is read.
	 */
	private String checkID;
	/**
	 * Points joined as their real values separated by commas, with "_" between points, e.g.
	 * "1.0,2.0_3.0,4.0".
	 */
	private String coordinates;

	public String getCheckID() {
		return checkID;
	}

	public void setCheckID(String checkID) {
		this.checkID = checkID;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	/**
	 * Returns null, after printing the stack trace, when the asset cannot be opened or parsed, so
	 * callers must check for null. Whitespace text nodes are named "#text" and fail every name
	 * test, so they are skipped.
	 */
	public static ArrayList<TrafficInfoRoutes> parseXmlRoutes(Context context) {

		try {
			InputStream is = context.getResources().getAssets()
					.open("TrafficInfoRoutes.xml");
			ArrayList<TrafficInfoRoutes> routesList = new ArrayList<TrafficInfoRoutes>();
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			Element element = document.getDocumentElement();
			NodeList nodeList = element.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node arrayNode = nodeList.item(i);
				String arrayName = arrayNode.getNodeName();
				if (arrayName.equals("array")) {
					NodeList dictNodeList = arrayNode.getChildNodes();
					for (int j = 0; j < dictNodeList.getLength(); j++) {
						Node dictNode = dictNodeList.item(j);
						String dictName = dictNode.getNodeName();
						if (dictName.equals("dict")) {
							NodeList dictList = dictNode.getChildNodes();
							TrafficInfoRoutes routes = new TrafficInfoRoutes();
							for (int k = 0; k < dictList.getLength(); k++) {
								Node itemNode = dictList.item(k);
								String itemName = itemNode.getNodeName();
								// A key only plants its marker; continue keeps the key's own text
								// from being taken as a value.
								if (itemName.equals("key")) {
									if (TrafficInfoRoutes.getNodeValue(
											itemNode).equals("CheckID")) {
										routes.setCheckID("CheckID");
										continue;
									} else if (TrafficInfoRoutes.getNodeValue(
											itemNode).equals("Coordinates")) {
										routes.setCoordinates("Coordinates");
										continue;
									}
								}
								if (itemName.equals("string")) {
									String value = TrafficInfoRoutes
											.getNodeValue(itemNode);
									// A string is stored only while checkID still holds the
									// marker, so the value must follow its CheckID key.
									if (routes.getCheckID().equals("CheckID")) {
										routes.setCheckID(value);
										continue;
									}
								}
								if (itemName.equals("array")) {
									NodeList arrayItemList = itemNode
											.getChildNodes();
									StringBuffer stringBuffer = new StringBuffer();
									for (int l = 0; l < arrayItemList
											.getLength(); l++) {
										Node dictItemNode = arrayItemList
												.item(l);
										StringBuffer buffer = new StringBuffer();
										String dictItemName = dictItemNode
												.getNodeName();
										if (dictItemName.equals("dict")) {
											NodeList dictItemList = dictItemNode
													.getChildNodes();
											String point = "";
											for (int m = 0; m < dictItemList
													.getLength(); m++) {
												Node realNode = dictItemList
														.item(m);
												String realName = realNode
														.getNodeName();
												if (realName.equals("real")) {
													point += TrafficInfoRoutes
															.getNodeValue(realNode)
															+ ",";
												}
											}
											// Every point ends in "," then "_"; the cleanup below
											// removes both extras.
											buffer.append(point + "_");
										}
										stringBuffer.append(buffer);
									}
									if (routes.getCoordinates().equals(
											"Coordinates")) {
										// Two dicts with reals 1.0, 2.0 and 3.0, 4.0 build
										// "1.0,2.0,_3.0,4.0,_", which becomes "1.0,2.0_3.0,4.0_"
										// and then "1.0,2.0_3.0,4.0" once the last character is
										// cut.
										String value = stringBuffer.toString()
												.replaceAll(",_", "_");
										value = value.substring(0, value
												.length() - 1);
										routes.setCoordinates(value);
									}
								}
							}
							routesList.add(routes);
						}
					}
				}
			}
			is.close();
			return routesList;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the value of the first child, which is the text of an element holding only text, or
	 * null when the element has no children.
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
