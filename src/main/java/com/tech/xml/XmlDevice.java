/*
 * Builds and reads the XML messages exchanged with a device, where each leaf element carries text
 * of the form "TYPE,params|value" (for example "S32,0,100|42"). Request builders start from an
 * empty document from getDocument and fill absolute paths with setXmlNodeValue or setXmlNodeEmpty.
 * They append an empty Err element and usually a DevId, then serialize with getXml to UTF-8 bytes
 * with no XML declaration. Parsers take a Document, such as one from parseInStreamToDoc, find
 * nodes by path through getNode or getNodeList, and split leaf text on "|" to get the value. They
 * handle paged lists described by Total, Offset, Ln and L0..L(n-1) children, and fill maps or
 * Struct objects. The constructor is empty and the other members are static methods that hold no
 * shared state between calls.
 */
package com.tech.xml;

import android.text.TextUtils;

import com.MaApplication;
import com.dravilia.R;
import com.tech.struct.StructDeviceAction;
import com.tech.struct.StructFskWirelessDev;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructSettingWireless;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlDevice
{

	public XmlDevice()
	{
	}

	/**
	 * Each call returns a new, independent document, so no request builder ever sees nodes left by
	 * another.
	 */
	public static Document getDocument()
	{
		Document document = null;
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder builder = null;
		try
		{
			builder = builderFactory.newDocumentBuilder();
		} catch(ParserConfigurationException e1)
		{
			e1.printStackTrace();
		}
		document = builder.newDocument();
		return document;
	}

	/**
	 * Serializes the given DOM subtree to a string using the platform default charset, or returns
	 * null when any step throws, after printing the exception.
	 */
	private static String getXml(DOMSource domSource)
	{
		String strXml = null;
		Transformer transformer = null;
		try
		{
			Properties outProperties = new Properties();
			// Suppressing the declaration makes the output begin directly with the root element,
			// e.g. "<Root>...</Root>" rather than a "<?xml ...?>" prefix.
			outProperties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperties(outProperties);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(outputStream);
			transformer.transform(domSource, result);
			strXml = outputStream.toString();
		} catch(DOMException e1)
		{
			e1.printStackTrace();
		} catch(TransformerFactoryConfigurationError e1)
		{
			e1.printStackTrace();
		} catch(TransformerConfigurationException e1)
		{
			e1.printStackTrace();
		} catch(TransformerException e1)
		{
			e1.printStackTrace();
		} catch(Exception e1)
		{
			e1.printStackTrace();
		}
		return strXml;
	}

	/**
	 * Callers pass paths that already start with "/", so "/Root/Host/X" becomes "//Root/Host/X", a
	 * descendant search that yields the first matching element in document order. Returns null
	 * when nothing matches or the expression is invalid.
	 */
	private static Node getNode(Document document, String strPath)
	{
		Node node = null;
		XPath xpath = XPathFactory.newInstance().newXPath();
		StringBuilder sbdXml = new StringBuilder();
		sbdXml.append("/");
		sbdXml.append(strPath);
		try
		{
			node = (Node) xpath.evaluate(sbdXml.toString(), document,
					XPathConstants.NODE);
		} catch(XPathExpressionException e)
		{
			e.printStackTrace();
		}
		return node;
	}

	/**
	 * Takes the part after "|" through getResultString and parses it, so "S32,0,100|42" gives 42;
	 * a null node, a leaf with no value after "|" or a non-numeric value all give 0.
	 */
	public static int getResultInt(Node node)
	{
		String strValue = getResultString(node);
		if(strValue != null)
		{
			try
			{
				return Integer.parseInt(strValue);
			} catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Uses the same "//" prefixing as getNode but returns every child node of the first match,
	 * text nodes included, or null when the path matches nothing.
	 */
	private static NodeList getNodeList(Document document, String strPath)
	{
		XPath xpath = XPathFactory.newInstance().newXPath();
		StringBuilder sbdXml = new StringBuilder();
		sbdXml.append("/");
		sbdXml.append(strPath);
		try
		{
			NodeList nodelist = (NodeList) xpath.evaluate(sbdXml.toString(),
					document, XPathConstants.NODESET);
			if(nodelist != null && nodelist.item(0) != null)
			{
				return nodelist.item(0).getChildNodes();
			}
		} catch(XPathExpressionException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Walks the path one segment at a time, reusing elements that already exist and creating
	 * missing ones, and only the last segment receives the text. For "/Root/Host/X/Pos" the
	 * lookups are "//Root", "//Root/Host", "//Root/Host/X" and "//Root/Host/X/Pos", so later calls
	 * with a shared prefix nest their leaves under the same parents.
	 */
	private static void setXmlNodeValue(Document document, String strPath,
			String strLabel)
	{
		Element node = null, node_parent = null;
		// The leading "/" produces an empty first piece, e.g. "/Root/A" splits into "", "Root",
		// "A", which is why the loop starts at index 1.
		String[] strLabels = strPath.split("/");
		node_parent = document.getDocumentElement();
		XPath xpath = XPathFactory.newInstance().newXPath();
		StringBuilder sbdXml = new StringBuilder();
		sbdXml.append("/");
		for(int i = 1; i < strLabels.length; i++)
		{
			sbdXml.append("/");
			sbdXml.append(strLabels[i]);
			try
			{
				node = (Element) xpath.evaluate(sbdXml.toString(), document,
						XPathConstants.NODE);
				// A missing element is created here; at the first level it becomes the document
				// root, and deeper levels hang under the element found or made at the previous
				// step.
				if(node == null)
				{
					node = document.createElement(strLabels[i]);
					// Only the final segment gets a text node; intermediate elements hold only
					// child elements.
					if(i + 1 == strLabels.length)
					{
						Text text = document.createTextNode(strLabel);
						node.appendChild(text);
					}
					if(i == 1)
					{
						document.appendChild(node);
					} else
					{
						node_parent.appendChild(node);
					}
				} else
				{
					// For an existing leaf its first child takes the new value, so writing the
					// same path twice leaves one element carrying the later text.
					if(i + 1 == strLabels.length)
					{
						node.getFirstChild().setNodeValue(strLabel);
					}
				}
			} catch(XPathExpressionException e)
			{
				// When the expression cannot be evaluated, a new element is appended under the
				// current parent without a lookup and the walk continues beneath it.
				e.printStackTrace();
				node = document.createElement(strLabels[i]);
				node_parent.appendChild(node);
			}
			// Advancing the parent makes the next segment nest under the element just found or
			// created.
			node_parent = node;
		}
	}

	/**
	 * Same walk as setXmlNodeValue but no text is ever added, so it yields empty leaves such as
	 * <Err/>. Existing elements on the path are reused, so calling it for a path already given a
	 * value leaves that value in place.
	 */
	private static void setXmlNodeEmpty(Document document, String strPath)
	{
		Element node = null, node_parent = null;
		node_parent = document.getDocumentElement();
		XPath xpath = XPathFactory.newInstance().newXPath();
		StringBuilder sbdXml = new StringBuilder();
		sbdXml.append("/");
		String[] strLabels = strPath.split("/");
		for(int i = 1; i < strLabels.length; i++)
		{
			sbdXml.append("/");
			sbdXml.append(strLabels[i]);
			try
			{
				node = (Element) xpath.evaluate(sbdXml.toString(), document,
						XPathConstants.NODE);
				if(node == null)
				{
					node = document.createElement(strLabels[i]);
					if(i == 1)
					{
						document.appendChild(node);
					} else
					{
						node_parent.appendChild(node);
					}
				}
			} catch(Exception e)
			{
				e.printStackTrace();
				node = document.createElement(strLabels[i]);
				node_parent.appendChild(node);
			}
			node_parent = node;
		}
	}

	/**
	 * Returns the text after the single "|": "S32,0,100|5" gives "5". Null or empty input, a leaf
	 * with nothing after "|", and text with more than one "|" all give "".
	 */
	public static String getStrValue(String strLabel)
	{
		{
			if(TextUtils.isEmpty(strLabel))
				return "";
			// String.split drops trailing empty strings, so "STR,0|" splits into one piece and
			// falls through to the final "".
			String texts[] = strLabel.split("\\|");
			if(texts.length == 2)
			{
				return texts[1];
			} else if(texts.length == 1 && strLabel.endsWith("|"))
			{
			}
			return "";
		}
	}

	/**
	 * Parses the value part as an int; missing, empty or non-numeric values give 0, e.g.
	 * "S32,0,9|7" gives 7 and "STR,0|" gives 0.
	 */
	public static int getS32Value(String strSource)
	{
		int nResult = 0;
		String strInput = getStrValue(strSource);
		if(!TextUtils.isEmpty(strInput))
		{
			try
			{
				nResult = Integer.parseInt(strInput);
			} catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	/**
	 * Long counterpart of getS32Value with the same 0 result for missing or non-numeric values.
	 */
	public static long getS64Value(String strSource)
	{
		long nResult = 0;
		String strInput = getStrValue(strSource);
		if(!TextUtils.isEmpty(strInput))
		{
			try
			{
				nResult = Long.parseLong(strInput);
			} catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	/**
	 * Unlike getS32Value this parses the whole string, not the part after "|", so "12" gives 12
	 * but "S32,0,20|12" gives 0.
	 */
	public static int changeStrToS32(String strSource)
	{
		int nResult = 0;
		if(!TextUtils.isEmpty(strSource))
		{
			try
			{
				nResult = Integer.parseInt(strSource);
			} catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public static long changeStrToS64(String strSource)
	{
		long nResult = 0;
		if(!TextUtils.isEmpty(strSource))
		{
			try
			{
				nResult = Long.parseLong(strSource);
			} catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public static String changeS32ToStr(int nSource)
	{
		return String.valueOf(nSource);
	}

	public static String changeS64ToStr(long nSource)
	{
		return String.valueOf(nSource);
	}

	/**
	 * Reads the value through getLabelResult, which accepts only element nodes with the expected
	 * implementation class or strings. A null node, an empty value or a non-numeric value gives 0.
	 */
	private static int getS32Result(Node node)
	{
		String strValue = getLabelResult(node);
		if(!TextUtils.isEmpty(strValue))
		{
			try
			{
				return Integer.parseInt(strValue);
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Returns the type-and-parameter part before "|": "S32,0,100|5" gives "S32,0,100" and "STR,0|"
	 * gives "STR,0". Null input, or text with more than one "|", gives null.
	 */
	public static String getXmlStrPrefix(String strLabelData)
	{
		if(strLabelData != null)
		{
			String strLabels[] = strLabelData.split("\\|");
			if(strLabels.length == 2 || strLabels.length == 1)
			{
				return strLabels[0];
			}
		}
		return null;

	}

	/**
	 * Splits on both "," and "|", so "S32,1,8|3" becomes S32, 1, 8, 3 and index 1 (here 1) is the
	 * minimum. "S32,1,8|" has three pieces and still works. The node must be non-null, and a
	 * non-numeric piece raises NumberFormatException to the caller.
	 */
	private static int getResultMinValue(Node node)
	{
		Node firstNode = node.getFirstChild();
		if(firstNode != null)
		{
			String strValue = firstNode.getNodeValue();
			if(strValue != null)
			{
				String strs[] = strValue.split(",|\\|");
				if(strs.length == 3 || strs.length == 4)
				{
					return Integer.parseInt(strs[1]);
				}
			}
		}
		return 0;
	}

	/**
	 * Same split as getResultMinValue, taking index 2, so "S32,1,8|3" gives 8.
	 */
	private static int getResultMaxValue(Node node)
	{
		Node firstNode = node.getFirstChild();
		if(firstNode != null)
		{
			String strValue = firstNode.getNodeValue();
			if(strValue != null)
			{
				String strs[] = strValue.split(",|\\|");
				if(strs.length == 3 || strs.length == 4)
				{
					return Integer.parseInt(strs[2]);
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the value after "|" only when the text splits into exactly two pieces, so
	 * "STR,5|hello" gives "hello". "STR,0|" gives null here, whereas getStrValue gives "" for the
	 * same text. A null node or a node without children also gives null.
	 */
	private static String getResultString(Node node)
	{
		if(node != null)
		{
			Node firstNode = node.getFirstChild();
			if(firstNode != null)
			{
				String strValue = firstNode.getNodeValue();
				if(!TextUtils.isEmpty(strValue))
				{
					String strs[] = strValue.split("\\|");
					if(strs.length == 2)
					{
						return strs[1];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Splits on "," and "|": "STR,16|abc" gives three pieces and "STR,16|" gives two, and both
	 * return 16. A value containing a comma adds pieces and gives 0. The node must be non-null.
	 */
	private static int getResultStrLen(Node node)
	{
		Node firstNode = node.getFirstChild();
		if(firstNode != null)
		{
			String strValue = firstNode.getNodeValue();
			if(strValue != null)
			{
				String strs[] = strValue.split(",|\\|");
				if(strs.length == 3||strs.length == 2)
				{
					return Integer.parseInt(strs[1]);
				}
			}
		}
		return 0;
	}

	/**
	 * Chooses by the runtime simple class name. Objects named "ElementImpl" have their first
	 * child's text passed through getStrValue, and Strings go straight to getStrValue. Anything
	 * else, including null, gives null, and an exception while reading the element is printed and
	 * also gives null.
	 */
	public static String getLabelResult(Object objectResult)
	{
		if(objectResult == null)
		{
			return null;
		}
		String strClassName = objectResult.getClass().getSimpleName();
		if("ElementImpl".equals(strClassName))
		{
			Node node = (Node) objectResult;
			try
			{
				String strValue = node.getFirstChild().getNodeValue();		
				return getStrValue(strValue);
			} catch(Exception e)
			{
				e.printStackTrace();
			}			
		} else if("String".equals(strClassName))
		{
			return getStrValue((String) objectResult);
		}
		return null;
	}

	/**
	 * Collects the names of the root, its first element child and that child's first element
	 * child. For "<Root><Host><GetX/>" the result is Root, Host, GetX, and missing levels stay
	 * null.
	 */
	public static String[] getXmlLabel(Document document)
	{
		String[] strLabels = new String[3];
		int i = 0;
		Element rootElement = document.getDocumentElement();
		if(rootElement != null)
		{
			strLabels[0] = rootElement.getNodeName();
			if(rootElement.getChildNodes() != null
					&& rootElement.getChildNodes().getLength() > 0)
			{
				for(i = 0; i < rootElement.getChildNodes().getLength(); i++)
				{
					Node node = rootElement.getChildNodes().item(i);
					if(node.getNodeType() == Node.ELEMENT_NODE)
					{
						Element elementNextNode = (Element) node;
						strLabels[1] = elementNextNode.getNodeName();
						if(elementNextNode.getChildNodes() != null
								&& elementNextNode.getChildNodes().getLength() > 0)
						{
							for(i = 0; i < elementNextNode.getChildNodes()
									.getLength(); i++)
							{
								Node tmpNode = elementNextNode.getChildNodes().item(i);
								if(tmpNode.getNodeType() == Node.ELEMENT_NODE)
								{
									Element elementTmp = (Element) tmpNode;
									strLabels[2] = elementTmp.getNodeName();
									break;
								}
							}						
						}
						// The outer loop stops after its first element child, so the inner loop's
						// reuse of i has no further effect.
						break;
					}
				}
				
			}
		}
		return strLabels;
	}

	/** *********************************第一层************************************** */
	public static byte[] root()
	{
		try
		{
			// The result is a document whose only element is an empty Root, encoded as UTF-8.
			Document document = XmlDevice.getDocument();
			setXmlNodeEmpty(document, "/Root");
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/** *********************************第二层************************************** */

	public static byte[] playbackOpen(String strPath, int nOffset)
	{
		try
		{
			// The FileName length is the path's byte count in the default charset, so "a/b.avi"
			// gives "STR,7|a/b.avi". The offset goes out with a fixed 0,0 range.
			Document document = XmlDevice.getDocument();
			setXmlNodeValue(document, "/Root/Client/Playback/FileName",
					"STR," + strPath.getBytes().length + "|" + strPath);
			setXmlNodeValue(document, "/Root/Client/Playback/Offset",
					"S32,0,0|" + nOffset);
			setXmlNodeValue(document, "/Root/Client/Playback/Ctrl",
					"TYP,OpenV|0");
			setXmlNodeEmpty(document, "/Root/Client/Playback/Err");
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] playbackClose()
	{
		try
		{
			// Sends the same four Playback fields as playbackOpen, but with an empty file name,
			// zero offset and the close control value.
			Document document = XmlDevice.getDocument();
			setXmlNodeValue(document, "/Root/Client/Playback/FileName",
					"STR,0|");
			setXmlNodeValue(document, "/Root/Client/Playback/Offset",
					"S32,0,0|0");
			setXmlNodeValue(document, "/Root/Client/Playback/Ctrl",
					"TYP,CloseV|1");
			setXmlNodeEmpty(document, "/Root/Client/Playback/Err");
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/** *******************************解析************************************* */
	public static HashMap<String, String> parseThird(Document document)
	{
		String strLabel = null, strText = null;
		HashMap<String, String> hmLabel = new HashMap<String, String>();
		// Descends from the root through item(0) and getFirstChild, which take the first node of
		// any type, to reach the third level. Each child there that has content is then stored as
		// name to raw, unsplit text.
		Element root_second = document.getDocumentElement();
		NodeList list_tmp = root_second.getChildNodes().item(0)
				.getFirstChild().getChildNodes();
		for(int i = 0; i < list_tmp.getLength(); i++)
		{
			Node node_third = list_tmp.item(i);
			if(node_third != null)
			{
				if(node_third.getFirstChild() != null)
				{
					strLabel = node_third.getNodeName();
					strText = node_third.getFirstChild().getNodeValue();
					hmLabel.put(strLabel, strText);
				}
			}
		}
		return hmLabel;
	}

	public static byte[] setSimplePara(String strDevId, String strLabelSecond,
			String strLabelThird, HashMap<String, String> hmLabelText,
			String[] strLabelModel)
	{
		try
		{
			Document document = XmlDevice.getDocument();
			// Labels from the model that are missing in the map are added with a null value, so
			// each model label still yields an element, empty when there is no value. A non-null
			// map passed by the caller is modified in place.
			if(strLabelModel != null)
			{
				if(hmLabelText != null)
				{
					for(int i = 0; i < strLabelModel.length; i++)
					{
						if(!hmLabelText.containsKey(strLabelModel[i]))
						{
							hmLabelText.put(strLabelModel[i], null);
						}
					}
				} else
				{
					hmLabelText = new HashMap<String, String>();
					for(int i = 0; i < strLabelModel.length; i++)
					{
						hmLabelText.put(strLabelModel[i], null);
					}
				}
			}
			// Every field path has the form "/Root/<second>/<third>/<name>".
			StringBuilder sbdXml = new StringBuilder();
			sbdXml.append("/Root/");
			sbdXml.append(strLabelSecond);
			sbdXml.append("/");
			sbdXml.append(strLabelThird);
			sbdXml.append("/");
			if(hmLabelText != null)
			{
				Iterator<Entry<String, String>> iterator = hmLabelText
						.entrySet().iterator();
				// HashMap iteration order is unspecified, so the fields come out in no fixed
				// order; setSimpleParaOrderly writes them in the order of a label array instead.
				while(iterator.hasNext())
				{
					Entry<String, String> entry = iterator.next();
					String strNodeName = entry.getKey();
					String strNodeValue = entry.getValue();
					StringBuilder sbdXmlTmp = new StringBuilder();
					sbdXmlTmp.append(sbdXml.toString());
					sbdXmlTmp.append(strNodeName);
					// Both null and "" values produce an empty element here.
					if(TextUtils.isEmpty(strNodeValue))
					{
						setXmlNodeEmpty(document, sbdXmlTmp.toString());
					} else
					{
						setXmlNodeValue(document, sbdXmlTmp.toString(),
								strNodeValue);
					}
				}
			}
			// Err is added after all the fields as an empty element under the same third-level
			// parent.
			sbdXml.append("Err");
			setXmlNodeEmpty(document, sbdXml.toString());
			// DevId is written only when an id is given, as a direct child of Root, e.g. "ab12"
			// becomes "STR,4|ab12".
			if(!TextUtils.isEmpty(strDevId))
			{
				setXmlNodeValue(document, "/Root/DevId",
						XmlDevice.setStrValue(strDevId));
			}
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(Exception e)
		{
			// Any exception, including the one raised when serialization returns null, is printed
			// and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] setSimplePara(String strSecondLabel,
			String strThirdLabel, HashMap<String, String> hmLabel,
			int nthirdLabelResId)
	{
		String[] strThirdLabelList = null;
		// Label names come from an Android string-array resource read through the application
		// context.
		strThirdLabelList = MaApplication.getContext().getResources()
				.getStringArray(nthirdLabelResId);
		return setSimplePara(null, strSecondLabel, strThirdLabel, hmLabel,
				strThirdLabelList);
	}

	public static byte[] setSimplePara(String strSecondLabel,
			String strThirdLabel, HashMap<String, String> hmLabel)
	{
		// No device id and no model labels, so only the map's entries and Err are written.
		return setSimplePara(null, strSecondLabel, strThirdLabel, hmLabel, null);
	}

	public static byte[] setSimplePara(String strSecondLabel,
			String strThirdLabel, int nthirdLabelResId)
	{
		String[] strThirdLabelList = null;
		// Builds a request from the resource's labels alone, so every field is written as an empty
		// element.
		strThirdLabelList = MaApplication.getContext().getResources()
				.getStringArray(nthirdLabelResId);
		return setSimplePara(null, strSecondLabel, strThirdLabel, null,
				strThirdLabelList);
	}

	public static byte[] setSimplePara(String strDevId, String strSecondLabel,
			String strThirdLabel, HashMap<String, String> hmLabel,
			int nthirdLabelResId)
	{
		String[] strThirdLabelList = null;
		// Same as the resource overload above but also writes DevId when given.
		strThirdLabelList = MaApplication.getContext().getResources()
				.getStringArray(nthirdLabelResId);
		return setSimplePara(strDevId, strSecondLabel, strThirdLabel, hmLabel,
				strThirdLabelList);
	}

	public static byte[] setSimplePara(String strDevId, String strSecondLabel,
			String strLabelThird, HashMap<String, String> hmLabelText)
	{
		// Writes the map's entries without a model array, adding DevId when given.
		return setSimplePara(strDevId, strSecondLabel, strLabelThird,
				hmLabelText, null);
	}

	public static byte[] setSimplePara(String strDevId, String strSecondLabel,
			String strThirdLabel)
	{
		// With neither map nor model, the request holds only Err and an optional DevId.
		return setSimplePara(strDevId, strSecondLabel, strThirdLabel, null,
				null);
	}

	public static byte[] setSimplePara(String strDevId, String strSecondLabel,
			String strLabelThird, String[] strLabelModel)
	{
		// Each model label is written as an empty element.
		return setSimplePara(strDevId, strSecondLabel, strLabelThird, null,
				strLabelModel);
	}

	public static byte[] setSimplePara(String strDevId, String strSecondLabel,
			String strThirdLabel, int nthirdLabelResId)
	{
		String[] strThirdLabelList = null;
		// Each label from the resource becomes an empty element, with DevId added when given.
		strThirdLabelList = MaApplication.getContext().getResources()
				.getStringArray(nthirdLabelResId);
		return setSimplePara(strDevId, strSecondLabel, strThirdLabel, null,
				strThirdLabelList);
	}

	public static Document parseInStreamToDoc(InputStream inputStream)
	{
		// A null stream gives null without touching the parser.
		if(inputStream == null)
		{
			return null;
		}
		Document document = null;
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		// Refuse DTDs so that external entities are never resolved
		try
		{
			builderFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch(ParserConfigurationException e)
		{
			// feature not supported by this parser
		}
		// Entity references are kept as reference nodes rather than replaced by their text.
		builderFactory.setExpandEntityReferences(false);
		DocumentBuilder builder = null;
		// Any parse or I/O failure is printed and null returned; the stream is not closed here.
		try
		{
			builder = builderFactory.newDocumentBuilder();
			document = builder.parse(inputStream);
			return document;
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String setU32Value(int nSource)
	{
		// Min and max are both set to the value itself, so 5 becomes "U32,5,5|5".
		StringBuilder builder = new StringBuilder();
		builder.append("U32,");
		builder.append(nSource);
		builder.append(",");
		builder.append(nSource);
		builder.append("|");
		builder.append(nSource);
		return builder.toString();
	}

	public static String setS32Value(int nSource)
	{
		// Same layout as setU32Value with the S32 tag, so -3 becomes "S32,-3,-3|-3".
		StringBuilder builder = new StringBuilder();
		builder.append("S32,");
		builder.append(nSource);
		builder.append(",");
		builder.append(nSource);
		builder.append("|");
		builder.append(nSource);
		return builder.toString();
	}

	public static String setS32Value(int nSource, int nMinValue, int nMaxValue)
	{
		// Writes the value with an explicit range, e.g. (3, 0, 10) becomes "S32,0,10|3".
		StringBuilder builder = new StringBuilder();
		builder.append("S32,");
		builder.append(nMinValue);
		builder.append(",");
		builder.append(nMaxValue);
		builder.append("|");
		builder.append(nSource);
		return builder.toString();
	}

	public static String setTemValue(int nSource, int nMinValue, int nMaxValue)
	{
		// Same layout as the ranged setS32Value with the Tem tag, e.g. (25, -20, 50) becomes
		// "Tem,-20,50|25".
		StringBuilder builder = new StringBuilder();
		builder.append("Tem,");
		builder.append(nMinValue);
		builder.append(",");
		builder.append(nMaxValue);
		builder.append("|");
		builder.append(nSource);
		return builder.toString();
	}

	public static int getTemValue(String strSource)
	{
		int nResult = 0;
		// Empty or null input gives 0.
		if(TextUtils.isEmpty(strSource))
		{
			return nResult;
		}
		String[] strLabels = strSource.split("\\|");
		{
			// "Tem,-20,50|25" gives 25. A non-numeric value is not caught here, unlike
			// getS32Value, and reaches the caller as NumberFormatException.
			if(strLabels.length == 2)
			{
				nResult = Integer.parseInt(strLabels[1]);
				return nResult;
			} else if(strLabels.length == 1 && strSource.endsWith("|"))
			{
			}
		}
		return nResult;
	}

	public static String setS64Value(long nSource)
	{
		// 64-bit version of setS32Value, where the value fills min, max and the value slot.
		StringBuilder builder = new StringBuilder();
		builder.append("S64,");
		builder.append(nSource);
		builder.append(",");
		builder.append(nSource);
		builder.append("|");
		builder.append(nSource);
		return builder.toString();
	}

	public static String setStrValue(String strLabelText)
	{
		// The length is the byte count in the default charset, not the character count, so "abc"
		// gives "STR,3|abc". Null or empty input gives "STR,0|".
		if(TextUtils.isEmpty(strLabelText))
		{
			return "STR,0|";
		} else
		{
			StringBuilder builder = new StringBuilder();
			builder.append("STR,");
			builder.append(strLabelText.getBytes().length);
			builder.append("|");
			builder.append(strLabelText);
			return builder.toString();
		}
	}

	public static String setStrValue(float fSource)
	{
		// The length field stays 0 whatever the value, so 1.5f gives "STR,0|1.5".
		StringBuilder builder = new StringBuilder();
		builder.append("STR,0|");
		builder.append(fSource);
		return builder.toString();
	}

	/**
	 * The declared length is taken from nMaxLength instead of the text, e.g. ("abc", 32) gives
	 * "STR,32|abc". Empty text still gives "STR,0|".
	 */
	public static String setStrValue(String strLabelText, int nMaxLength)
	{
		if(TextUtils.isEmpty(strLabelText))
		{
			return "STR,0|";
		} else
		{
			StringBuilder builder = new StringBuilder();
			builder.append("STR,");
			builder.append(nMaxLength);
			builder.append("|");
			builder.append(strLabelText);
			return builder.toString();
		}
	}

	public static String setTypValue(String strLabelText, String strNextValue)
	{
		// The second argument is the parameter before "|" and the first is the value, e.g. ("2",
		// "NO") gives "TYP,NO|2". Empty text leaves a trailing "|".
		if(TextUtils.isEmpty(strLabelText))
		{
			return "TYP," + strNextValue + "|";
		} else
		{
			StringBuilder builder = new StringBuilder();
			builder.append("TYP,");
			builder.append(strNextValue);
			builder.append("|");
			builder.append(strLabelText);
			return builder.toString();
		}
	}

	public static String setDtaValue(String strLabelText)
	{
		// Same byte-count layout as setStrValue with the DTA tag.
		if(TextUtils.isEmpty(strLabelText))
		{
			return "DTA,0|";
		} else
		{
			StringBuilder builder = new StringBuilder();
			builder.append("DTA,");
			builder.append(strLabelText.getBytes().length);
			builder.append("|");
			builder.append(strLabelText);
			return builder.toString();
		}
	}

	public static String setHmaValue(String strLabelText)
	{
		// Same byte-count layout as setStrValue with the HMA tag.
		if(TextUtils.isEmpty(strLabelText))
		{
			return "HMA,0|";
		} else
		{
			StringBuilder builder = new StringBuilder();
			builder.append("HMA,");
			builder.append(strLabelText.getBytes().length);
			builder.append("|");
			builder.append(strLabelText);
			return builder.toString();
		}
	}

	public static String setIpValue(String strLabelText)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("IPA,");
		if(TextUtils.isEmpty(strLabelText))
		{
			builder.append(0);
			builder.append("|");
			return builder.toString();
		} else
		{
			builder.append(strLabelText.getBytes().length);
			builder.append("|");
			builder.append(strLabelText);
			return builder.toString();
		}
	}

	public static boolean getBolValue(String strLabelText)
	{
		// True only when the value after "|" is "T" in either case: "BOL|T" and "BOL|t" are true,
		// while "BOL|F", "BOL|" and null are false.
		if("T".equalsIgnoreCase(getStrValue(strLabelText)))
		{
			return true;
		}
		return false;
	}

	public static String setBitValue(int nValue)
	{
		// The length is the number of binary digits, so 5 gives "BIT,3|101", 0 gives "BIT,1|0",
		// and a negative int gives 32 digits.
		String strValue = Integer.toBinaryString(nValue);
		StringBuilder builder = new StringBuilder();
		builder.append("BIT,");
		builder.append(strValue.length());
		builder.append("|");
		builder.append(strValue);
		return builder.toString();
	}

	public static String setBitValue(String strLabelText)
	{
		// Uses the character count of the given bit string, so "0110" gives "BIT,4|0110". Null
		// input throws.
		StringBuilder builder = new StringBuilder();
		builder.append("BIT,");
		builder.append(strLabelText.length());
		builder.append("|");
		builder.append(strLabelText);
		return builder.toString();
	}

	public static String setPwdValue(String strLabelText)
	{
		StringBuilder builder = new StringBuilder();
		// Same byte-count layout as setStrValue with the PWD tag, and empty input gives "PWD,0|".
		if(TextUtils.isEmpty(strLabelText))
		{
			builder.append("PWD,0|");
			return builder.toString();
		}
		builder.append("PWD,");
		builder.append(strLabelText.getBytes().length);
		builder.append("|");
		builder.append(strLabelText);
		return builder.toString();
	}

	public static String setPwdValue(String strLabelText, int nMaxLength)
	{
		// The declared length comes from nMaxLength, e.g. ("abc", 64) gives "PWD,64|abc".
		if(TextUtils.isEmpty(strLabelText))
		{
			return "PWD,0|";
		}
		StringBuilder builder = new StringBuilder();
		builder.append("PWD,");
		builder.append(nMaxLength);
		builder.append("|");
		builder.append(strLabelText);
		return builder.toString();
	}

	public static String setTypValue(int nLabelText)
	{
		// The parameter is always the literal "TYP", so 3 gives "TYP,TYP|3".
		StringBuilder builder = new StringBuilder();
		builder.append("TYP,TYP|");
		builder.append(nLabelText);
		return builder.toString();
	}

	/** *******************************解析Ln开头************************************* */
	public static HashMap<String, Object> parseLnList(Document document,
			String[] strArray)
	{
		// Joins the labels into "/A/B/C". getNode then searches for it with a "//" prefix, and the
		// element must exist because its children are read at once.
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < strArray.length; i++)
		{
			sb.append("/");
			sb.append(strArray[i]);
		}
		Node nodeTmp = getNode(document, sb.toString());
		NodeList nodeChilds = nodeTmp.getChildNodes();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		int lnCount = 0;
		// Of the container's children that have content, "Ln" supplies the row count through
		// getS32Value and every other child is stored with its raw text.
		for(int i = 0; i < nodeChilds.getLength(); i++)
		{
			Node node = nodeChilds.item(i);
			if(node.getFirstChild() != null)
			{
				String nodeName = node.getNodeName();
				String nodeValue = node.getFirstChild().getNodeValue();
				if("Ln".equals(nodeName))
				{
					lnCount = getS32Value(nodeValue);
				} else
					hashMap.put(nodeName, nodeValue);
			}
		}
		// The format becomes e.g. "/Root/Host/X/L%d", and Locale.ENGLISH keeps the digits ASCII.
		// An Ln of "S32,0,16|2" then reads L0 and L1, each of which must exist.
		sb.append("/L%d");
		String format = sb.toString();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for(int i = 0; i < lnCount; i++)
		{
			HashMap<String, String> itemModel = new HashMap<String, String>();
			Node parentNode = getNode(document,
					String.format(Locale.ENGLISH, format, i));
			NodeList nodeChi = parentNode.getChildNodes();
			for(int j = 0; j < nodeChi.getLength(); j++)
			{
				Node node = nodeChi.item(j);
				if(node.getFirstChild() != null)
				{
					itemModel.put(node.getNodeName(), node.getFirstChild()
							.getNodeValue());
				}
			}
			list.add(itemModel);
		}
		// The rows go under the key "Ln", which was never put as a plain field, so nothing is
		// overwritten.
		hashMap.put("Ln", list);
		return hashMap;
	}

	public static HashMap<String, Object> parseLnListNoType(Document document,
			String[] strArray)
	{
		// Same walk as parseLnList, but every stored value is reduced to its part after "|", e.g.
		// "STR,5|Hello" becomes "Hello".
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < strArray.length; i++)
		{
			sb.append("/");
			sb.append(strArray[i]);
		}
		Node nodeTmp = getNode(document, sb.toString());
		NodeList nodeChilds = nodeTmp.getChildNodes();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		int lnCount = 0;
		for(int i = 0; i < nodeChilds.getLength(); i++)
		{
			Node node = nodeChilds.item(i);
			if(node.getFirstChild() != null)
			{
				String nodeName = node.getNodeName();
				String nodeValue = node.getFirstChild().getNodeValue();
				if("Ln".equals(nodeName))
				{
					lnCount = getS32Value(nodeValue);
				} else
					hashMap.put(nodeName, getStrValue(nodeValue));
			}
		}
		sb.append("/L%d");
		String format = sb.toString();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for(int i = 0; i < lnCount; i++)
		{
			HashMap<String, String> itemModel = new HashMap<String, String>();
			Node parentNode = getNode(document,
					String.format(Locale.ENGLISH, format, i));
			NodeList nodeChi = parentNode.getChildNodes();
			for(int j = 0; j < nodeChi.getLength(); j++)
			{
				Node node = nodeChi.item(j);
				if(node.getFirstChild() != null)
				{
					itemModel.put(node.getNodeName(), getStrValue(node
							.getFirstChild().getNodeValue()));
				}
			}
			list.add(itemModel);
		}
		hashMap.put("Ln", list);
		return hashMap;
	}

	public static List<HashMap<String, Object>> parseLnSnNoTypeList(
			Document document, String[] strArray)
	{
		// Two-level list: Ln gives the row count, each row Lk may carry an Sn count with children
		// S0..S(n-1), and rows come back in index order.
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < strArray.length; i++)
		{
			sb.append("/");
			sb.append(strArray[i]);
		}
		Node parentNode = null;
		parentNode = getNode(document, sb.toString() + "/Ln");
		// When Ln is absent getNode gives null, getS32Result turns that into 0, and an empty list
		// is returned.
		int lnCount = getS32Result(parentNode);
		sb.append("/L%d");
		String format = sb.toString();
		List<HashMap<String, Object>> hashMap = new ArrayList<HashMap<String, Object>>();
		for(int i = 0; i < lnCount; i++)
		{
			String strPath = String.format(Locale.ENGLISH, format, i);
			HashMap<String, Object> listItemHashMap = new HashMap<String, Object>();
			parentNode = getNode(document, strPath);
			NodeList nodeChilds = parentNode.getChildNodes();
			int snCount = 0;
			for(int j = 0; j < nodeChilds.getLength(); j++)
			{
				Node node = nodeChilds.item(j);
				if(node.getFirstChild() != null)
				{
					String strLabel = node.getNodeName();
					String strValue = node.getFirstChild().getNodeValue();
					// The Sn count is read with getS32Value and not stored as a field; the other
					// fields keep only their value after "|".
					if("Sn".equals(strLabel))
					{
						snCount = getS32Value(strValue);
					} else
					{
						listItemHashMap.put(strLabel, getStrValue(strValue));
					}
				}
			}
			// A row gets an "Sn" entry only when its count is above zero.
			if(snCount > 0)
			{
				StringBuilder snstring = new StringBuilder();
				snstring.append(strPath);
				// Sub-row paths extend the row path, e.g. ".../L2/S%d" reads ".../L2/S0" and so
				// on.
				snstring.append("/S%d");
				List<HashMap<String, String>> innerList = new ArrayList<HashMap<String, String>>();
				for(int j = 0; j < snCount; j++)
				{
					HashMap<String, String> itemModel = new HashMap<String, String>();
					Node parentInnerNode = getNode(document,
							String.format(Locale.ENGLISH, snstring.toString(),
									j));
					NodeList nodeCh = parentInnerNode.getChildNodes();
					for(int k = 0; k < nodeCh.getLength(); k++)
					{
						Node node = nodeCh.item(k);
						if(node.getFirstChild() != null)
						{
							itemModel.put(node.getNodeName(), getStrValue(node
									.getFirstChild().getNodeValue()));
						}
					}
					innerList.add(itemModel);
				}
				listItemHashMap.put("Sn", innerList);
			}
			hashMap.add(listItemHashMap);
		}
		return hashMap;
	}

	// strLabelKey为名称
	public static HashMap<String, Object> parseLnSnList(Document document,
			String[] strArray, String strLabelKey)
	{
		// Like parseLnSnNoTypeList but returns a map keyed by each row's strLabelKey field, while
		// the row fields and sub-row fields keep their raw text.
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < strArray.length; i++)
		{
			sb.append("/");
			sb.append(strArray[i]);
		}
		Node parentNode = null;
		parentNode = getNode(document, sb.toString() + "/Ln");
		int lnCount = getS32Result(parentNode);
		sb.append("/L%d");
		String format = sb.toString();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		for(int i = 0; i < lnCount; i++)
		{
			String strPath = String.format(Locale.ENGLISH, format, i);
			HashMap<String, Object> listItemHashMap = new HashMap<String, Object>();
			parentNode = getNode(document, strPath);
			NodeList nodeChilds = parentNode.getChildNodes();
			int snCount = 0;
			for(int j = 0; j < nodeChilds.getLength(); j++)
			{
				Node node = nodeChilds.item(j);
				if(node.getFirstChild() != null)
				{
					String strLabel = node.getNodeName();
					String strValue = node.getFirstChild().getNodeValue();
					if("Sn".equals(strLabel))
					{
						snCount = getS32Value(strValue);
					} else
					{
						listItemHashMap.put(strLabel, strValue);
					}
				}
			}
			if(snCount > 0)
			{
				StringBuilder snstring = new StringBuilder();
				snstring.append(strPath);
				snstring.append("/S%d");
				List<HashMap<String, String>> innerList = new ArrayList<HashMap<String, String>>();
				for(int j = 0; j < snCount; j++)
				{
					HashMap<String, String> itemModel = new HashMap<String, String>();
					Node parentInnerNode = getNode(document,
							String.format(Locale.ENGLISH, snstring.toString(),
									j));
					NodeList nodeCh = parentInnerNode.getChildNodes();
					for(int k = 0; k < nodeCh.getLength(); k++)
					{
						Node node = nodeCh.item(k);
						if(node.getFirstChild() != null)
						{
							itemModel.put(node.getNodeName(), node.getFirstChild()
									.getNodeValue());
						}
					}
					innerList.add(itemModel);
				}
				listItemHashMap.put("Sn", innerList);
			}
			// The key is the stripped value of the chosen field, so two rows with the same name
			// keep only the later one, and a row without that field is stored under "".
			hashMap.put(getStrValue((String) listItemHashMap.get(strLabelKey)),
					listItemHashMap);
		}
		return hashMap;
	}

	public static byte[] setSimpleParaOrderly(String strSecondLabel,
			String strThirdLabel, HashMap<String, String> hmDataSource,
			String[] strLabelModel)
	{
		// Orderly variant without a device id; the model array is required.
		return setSimpleParaOrderly(null, strSecondLabel, strThirdLabel,
				hmDataSource, strLabelModel);
	}

	public static byte[] setSimpleParaOrderly(String strSecondLabel,
			String strThirdLabel, HashMap<String, String> hmDataSource,
			int nthirdLabelResId)
	{
		String[] strThirdLabelList = null;
		// Orderly variant whose label order comes from a string-array resource.
		strThirdLabelList = MaApplication.getContext().getResources()
				.getStringArray(nthirdLabelResId);
		return setSimpleParaOrderly(null, strSecondLabel, strThirdLabel,
				hmDataSource, strThirdLabelList);
	}

	public static byte[] setSimpleParaOrderly(String strDevId,
			String strSecondLabel, String strThirdLabel,
			String[] strLabelModel)
	{
		// With no data map each label in the array becomes an empty element, in array order.
		return setSimpleParaOrderly(strDevId, strSecondLabel, strThirdLabel,
				null, strLabelModel);
	}

	public static byte[] setSimpleParaOrderly(String strDevId,
			String strSecondLabel, String strThirdLabel, int nthirdLabelResId)
	{
		String[] strThirdLabelList = null;
		// Resource labels in resource order, each written as an empty element, plus DevId when
		// given.
		strThirdLabelList = MaApplication.getContext().getResources()
				.getStringArray(nthirdLabelResId);
		return setSimpleParaOrderly(strDevId, strSecondLabel, strThirdLabel,
				null, strThirdLabelList);
	}

	public static byte[] setSimpleParaOrderly(String strDevId,
			String strSecondLabel, String strThirdLabel,
			HashMap<String, String> hmDataSource, int nthirdLabelResId)
	{
		String[] strThirdLabelList = null;
		// Resource labels in resource order, filled from the map where it has a value.
		strThirdLabelList = MaApplication.getContext().getResources()
				.getStringArray(nthirdLabelResId);
		return setSimpleParaOrderly(strDevId, strSecondLabel, strThirdLabel,
				hmDataSource, strThirdLabelList);
	}

	public static byte[] setSimpleParaOrderly(String strDevId,
			String strSecondLabel, String strThirdLabel,
			Map<String, String> hmDataSource, String[] strLabelModel)
	{
		try
		{
			// Elements appear in the order of strLabelModel, which must be non-null in both
			// branches. Map keys not in the array are ignored.
			Document document = XmlDevice.getDocument();
			StringBuilder sbdXml = new StringBuilder();
			sbdXml.append("/Root/");
			sbdXml.append(strSecondLabel);
			sbdXml.append("/");
			sbdXml.append(strThirdLabel);
			sbdXml.append("/");
			if(hmDataSource != null)
			{
				for(int i = 0; i < strLabelModel.length; i++)
				{
					StringBuilder sbdXmlTmp = new StringBuilder();
					sbdXmlTmp.append(sbdXml.toString());
					sbdXmlTmp.append(strLabelModel[i]);
					// Only null counts as missing here: an empty string goes through
					// setXmlNodeValue with "" as text, whereas setSimplePara writes "" as an empty
					// element.
					if(hmDataSource.get(strLabelModel[i]) != null)
					{
						setXmlNodeValue(document, sbdXmlTmp.toString(),
								hmDataSource.get(strLabelModel[i]));
					} else
					{
						setXmlNodeEmpty(document, sbdXmlTmp.toString());
					}
				}
			} else
			{
				for(int i = 0; i < strLabelModel.length; i++)
				{
					String strNodeValue = sbdXml.toString() + strLabelModel[i];
					setXmlNodeEmpty(document, strNodeValue);
				}
			}
			sbdXml.append("Err");
			setXmlNodeEmpty(document, sbdXml.toString());
			// DevId is added only when an id is given; only an encoding failure is caught.
			if(!TextUtils.isEmpty(strDevId))
			{
				setXmlNodeValue(document, "/Root/DevId",
						XmlDevice.setStrValue(strDevId));
			}
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] getList(String strDevId, int nOffSet,
			String strThirdLabel)
	{
		try
		{
			Document document = XmlDevice.getDocument();
			// Paging request under /Root/Host/<third>: Total, Ln and Err are empty, and Offset is
			// set, e.g. 20 becomes "S32,20,20|20". DevId is always written, and null gives
			// "STR,0|".
			setXmlNodeEmpty(document, "/Root/Host/" + strThirdLabel + "/Total");
			setXmlNodeValue(document, "/Root/Host/" + strThirdLabel + "/Offset",
					XmlDevice.setS32Value(nOffSet));
			setXmlNodeEmpty(document, "/Root/Host/" + strThirdLabel + "/Ln");
			setXmlNodeEmpty(document, "/Root/Host/" + strThirdLabel + "/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] getList(String strDevId, int nOffSet,
			String strSecondLabel, String strThirdLabel, int nFormatResId)
	{
		try
		{
			Document document = XmlDevice.getDocument();
			String[] strLabelModel = null;
			// Empty elements for each resource label come first; if the array already names Total,
			// Ln or Err, those elements are reused rather than duplicated.
			strLabelModel = MaApplication.getContext().getResources()
					.getStringArray(nFormatResId);
			for(int i = 0; i < strLabelModel.length; i++)
			{
				setXmlNodeEmpty(document, "/Root/" + strSecondLabel + "/"
						+ strThirdLabel + "/" + strLabelModel[i]);
			}
			setXmlNodeEmpty(document, "/Root/" + strSecondLabel + "/"
					+ strThirdLabel + "/Total");
			setXmlNodeValue(document, "/Root/" + strSecondLabel + "/"
					+ strThirdLabel + "/Offset", XmlDevice.setS32Value(nOffSet));
			setXmlNodeEmpty(document, "/Root/" + strSecondLabel + "/"
					+ strThirdLabel + "/Ln");
			setXmlNodeEmpty(document, "/Root/" + strSecondLabel + "/"
					+ strThirdLabel + "/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] setByway(String strDevId, int nPosition, String strEn)
	{
		try
		{
			Document document = XmlDevice.getDocument();
			// strEn is placed verbatim after "BOL|", so callers pass "T" or "F" themselves.
			setXmlNodeValue(document, "/Root/Host/SetByWay/Pos",
					XmlDevice.setS32Value(nPosition));
			setXmlNodeValue(document, "/Root/Host/SetByWay/En",
					"BOL|" + strEn);
			setXmlNodeEmpty(document, "/Root/Host/SetByWay/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/** **********************************解析3层级StringData*********************************** */
	public static StructMuxList parseListDataThirdLabel(Document document,
			String strSecondLabel, String strThirdLabel)
	{
		// Any null argument gives null instead of an empty result.
		if(document == null || strSecondLabel == null || strThirdLabel == null)
		{
			return null;
		}
		StructMuxList rsMuxList = new StructMuxList();
		Node node = null;
		int nTotal = 0;
		int nOffset = 0;
		StringBuilder sbdXml = new StringBuilder();
		sbdXml.append("/Root/");
		sbdXml.append(strSecondLabel);
		sbdXml.append("/");
		sbdXml.append(strThirdLabel);
		// Total and Offset are set on the result only when their elements exist; otherwise the
		// result keeps its defaults.
		node = getNode(document, sbdXml.toString() + "/Total");
		if(node != null)
		{
			nTotal = getResultInt(node);
			rsMuxList.setTotal(nTotal);
		}
		node = getNode(document, sbdXml.toString() + "/Offset");
		if(node != null)
		{
			nOffset = getResultInt(node);
			rsMuxList.setOffset(nOffset);
		}
		node = getNode(document, sbdXml.toString() + "/Ln");
		if(node != null)
		{
			int nCount = getResultInt(node);
			for(int i = 0; i < nCount; i++)
			{
				// Each row's full raw text, type prefix included, is added as is; an empty Lk adds
				// "" and a missing Lk is skipped, so the list can be shorter than Ln.
				node = getNode(document, sbdXml.toString() + "/L" + i);
				if(node != null)
				{
					String strLabel = null;
					if(node.getFirstChild() != null)
					{
						strLabel = node.getFirstChild().getNodeValue();
					} else
					{
						strLabel = "";
					}
					rsMuxList.getStringData().add(strLabel);
				}
			}
		}
		node = getNode(document, sbdXml.toString() + "/Err");
		if(node != null)
		{
			// The error is the value after "|", and null when Err has no value.
			rsMuxList.setErrNum(getResultString(node));
		}
		return rsMuxList;
	}

	/** **********************************解析3层级StringMap<Name,Flag>*********************************** */
	public static StructMuxList parseListDataThirdLabelEx(Document document,
			String strSecondLabel, String strThirdLabel)
	{
		if(document == null || strSecondLabel == null || strThirdLabel == null)
		{
			return null;
		}
		Node node = null;
		int nTotal = 0;
		StructMuxList rsMuxList = new StructMuxList();
		// Same Total and Offset handling as parseListDataThirdLabel, but each row is split into
		// Flag and Name children.
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Total");
		if(node != null)
		{
			nTotal = getResultInt(node);
			rsMuxList.setTotal(nTotal);
		}
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Offset");
		if(node != null)
		{
			int nOffset = getResultInt(node);
			rsMuxList.setOffset(nOffset);
		}
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Ln");
		if(node != null)
		{
			int nCount = getResultInt(node);
			for(int i = 0; i < nCount; i++)
			{
				String strLabel = null;
				NodeList nodeList = getNodeList(document, "/Root/"
						+ strSecondLabel + "/" + strThirdLabel + "/L" + i);
				try
				{
					// Flag text goes to the data list and Name text to the name list, each in
					// document order. Any exception, such as a missing row whose node list is null
					// or a Flag without text, is swallowed, and processing moves to the next row.
					for(int j = 0; j < nodeList.getLength(); j++)
					{
						node = nodeList.item(j);
						if(node.getNodeName().equals("Flag"))
						{
							strLabel = node.getFirstChild().getNodeValue();
							rsMuxList.getStringData().add(strLabel);
						} else if(node.getNodeName().equals("Name"))
						{
							strLabel = node.getFirstChild().getNodeValue();
							rsMuxList.getStringName().add(strLabel);
						}
					}
				} catch(Exception e)
				{
				}
			}
		}
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Err");
		if(node != null)
		{
			rsMuxList.setErrNum(getResultString(node));
		}
		return rsMuxList;
	}

	/** 列表解析 **/
	public static StructMutilList parseMultilList(Document document,
			String strThirdLabel)
	{
		StructMutilList structMutilList = new StructMutilList();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Reads a paged list under /Root/Host/<third> into maps of each row's children, with Total
		// and Offset read through getS32Result.
		Node node = getNode(document, "/Root/Host/" + strThirdLabel + "/Total");
		if(node != null)
		{
			structMutilList.setTotal(getS32Result(node));
		}
		node = getNode(document, "/Root/Host/" + strThirdLabel + "/Offset");
		if(node != null)
		{
			structMutilList.setOffset(getS32Result(node));
		}
		node = getNode(document, "/Root/Host/" + strThirdLabel + "/Ln");
		if(node != null)
		{
			int nLnCount = getS32Result(node);
			for(int i = 0; i < nLnCount; i++)
			{
				NodeList nodeList = getNodeList(document, "/Root/Host/"
						+ strThirdLabel + "/L" + i);
				// Missing rows are skipped. The list is set only when Ln exists, so without Ln the
				// struct keeps whatever list it was created with.
				if(nodeList != null)
				{
					HashMap<String, String> itemHashMap = parseNodeList(nodeList);
					list.add(itemHashMap);
				}
			}
			structMutilList.setList(list);
		}
		node = getNode(document, "/Root/Host/" + strThirdLabel + "/Err");
		if(node != null)
		{
			structMutilList.setErrNo(getResultString(node));
		}
		return structMutilList;
	}

	private static HashMap<String, String> parseNodeList(NodeList nodelist)
	{
		// Maps every child's name to its first child's raw text, or null when it has none.
		// Whitespace text nodes also appear, under the DOM name "#text", and a repeated name keeps
		// the later value.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		for(int i = 0; i < nodelist.getLength(); i++)
		{
			String strName = nodelist.item(i).getNodeName();
			String strValue = null;
			if(nodelist.item(i).getFirstChild() != null)
			{
				strValue = nodelist.item(i).getFirstChild().getNodeValue();
			}
			hashMap.put(strName, strValue);
		}
		return hashMap;
	}

	/** *******************************公共返回************************************* */
	public static String[] getEnumResultArray(String xmlResult)
	{
		// "ENU,Off,On,Auto|On" gives Off, On, Auto. A different tag, a missing value after "|"
		// (e.g. "ENU,a,b|", which splits into one piece) or empty input gives null.
		int i = 0;
		if(xmlResult == null || xmlResult.equals(""))
		{
			return null;
		}
		String[] strs = xmlResult.split("\\|");
		if(strs.length == 2)
		{
			String[] strs_enu = strs[0].split(",");
			if(strs_enu.length > 1 && strs_enu[0] != null
					&& strs_enu[0].equals("ENU"))
			{
				String[] result = new String[strs_enu.length - 1];
				for(i = 0; i < result.length; i++)
				{
					result[i] = strs_enu[1 + i];
				}
				return result;
			}
		}
		return null;
	}

	public static int getEnumSelectPos(String xmlResult)
	{
		// Returns the zero-based index of the value among the listed options: "ENU,Off,On,Auto|On"
		// gives 1. A value that is not listed, or input in another form, gives -1.
		int nPos = -1;
		if(xmlResult == null || xmlResult.equals(""))
		{
			return nPos;
		}
		String strItemValue = null;
		String[] strs = xmlResult.split("\\|");
		if(strs.length == 2)
		{
			strItemValue = strs[1];
			String[] strs_enu = strs[0].split(",");
			if(strItemValue != null && strs_enu.length > 1
					&& strs_enu[0] != null && strs_enu[0].equals("ENU"))
			{
				for(int i = 1; i < strs_enu.length; i++)
				{
					if(strs_enu[i] != null && strs_enu[i].equals(strItemValue))
					{
						nPos = i - 1;
						break;
					}
				}
			}
		}
		return nPos;
	}

	public static boolean parseReqIsSuccess(Document document,
			String[] strLabel)
	{
		// The labels are joined into a path ending in "/Err", e.g. Root, Host, SetX becomes
		// "/Root/Host/SetX/Err".
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < strLabel.length; i++)
		{
			builder.append("/");
			builder.append(strLabel[i]);
		}
		builder.append("/");
		builder.append("Err");
		Node node = getNode(document, builder.toString());
		String strErrNo = getResultString(node);
		// Success means the Err value is exactly "00"; a missing Err or an Err without a value
		// gives null and therefore false.
		if("00".equals(strErrNo))
		{
			return true;
		}
		return false;
	}

	public static void showXmlResultToastTips(Document document,
			String[] strLabel)
	{
		// Shows a success or failure string resource depending on the Err value.
		boolean isSuccess = parseReqIsSuccess(document, strLabel);
		ToastUtil.showTips(isSuccess ? R.string.all_ctrl_success
				: R.string.all_ctrl_fail);
	}

	/** *******************************获取xxList********************************** */
	public static StructSettingListString parseGetListType(Document document,
			String strThirdLabel)
	{
		// Empty label or absent container gives null.
		if(strThirdLabel == null || strThirdLabel.length() == 0)
		{
			return null;
		}
		Node node = getNode(document, "/Root/Host/" + strThirdLabel);
		if(node == null)
		{
			return null;
		}
		StructSettingListString rsListString = new StructSettingListString();
		int nProgress = 0;
		node = getNode(document, "/Root/Host/" + strThirdLabel + "/Total");
		if(node != null)
		{
			rsListString.setTotal(getS32Result(node));
		}
		node = getNode(document, "/Root/Host/" + strThirdLabel + "/Offset");
		if(node != null)
		{
			nProgress = getS32Result(node);
		}
		// Offset is set even when absent (as 0), then replaced below with the next offset when
		// more rows remain.
		rsListString.setOffset(nProgress);
		node = getNode(document, "/Root/Host/" + strThirdLabel + "/Ln");
		if(node != null)
		{
			int nCount = getS32Result(node);
			// Example: Total 50, Offset 20, Ln 10 gives 30, below 50, so continue is set and the
			// next offset becomes 30. Offset 40 with Ln 10 reaches 50, continue is false and the
			// offset stays 40.
			nProgress += nCount;
			if(nProgress < rsListString.getTotal())
			{
				rsListString.setM_bReqContinue(true);
				rsListString.setOffset(nProgress);
			} else
			{
				rsListString.setM_bReqContinue(false);
			}
			for(int i = 0; i < nCount; i++)
			{
				node = getNode(document, "/Root/Host/" + strThirdLabel + "/L"
						+ i);
				// A missing row gives getResultString(null), so null is added and the list length
				// still equals Ln.
				String strValue = getResultString(node);
				rsListString.getList().add(strValue);
			}
		}
		node = getNode(document, "/Root/Host/" + strThirdLabel + "/Err");
		if(node != null)
		{
			// Err is parsed as a number, so "00" gives 0.
			rsListString.setErrNum(getS32Result(node));
		}
		return rsListString;
	}

	public static StructSettingWireless parseWireless(Document document,
			String strNodeName, boolean bIsWifiSwitchScan)
	{
		if(strNodeName == null)
		{
			return null;
		}
		// Null name or absent container gives null; paging works as in parseGetListType.
		Node node = getNode(document, "/Root/Host/" + strNodeName);
		if(node == null)
		{
			return null;
		}
		StructSettingWireless structSettingWireless = new StructSettingWireless();
		int nPos = 0;
		node = getNode(document, "/Root/Host/" + strNodeName + "/Total");
		if(node != null)
		{
			structSettingWireless.setTotal(getS32Result(node));
		}
		node = getNode(document, "/Root/Host/" + strNodeName + "/Offset");
		if(node != null)
		{
			nPos = getS32Result(node);
			structSettingWireless.setOffset(nPos);
		}
		node = getNode(document, "/Root/Host/" + strNodeName + "/Ln");
		if(node != null)
		{
			int nCount = getS32Result(node);
			nPos += nCount;
			if(nPos < structSettingWireless.getTotal())
			{
				structSettingWireless.setIsReqContinue(true);
				structSettingWireless.setOffset(nPos);
			} else
			{
				structSettingWireless.setIsReqContinue(false);
			}
			for(int i = 0; i < nCount; i++)
			{
				if(!bIsWifiSwitchScan)
				{
					node = getNode(document, "/Root/Host/" + strNodeName + "/L"
							+ i);
					if(node != null)
					{
						// Each row's value is added. Min and max lengths are read from every row
						// and overwritten each time, so the last row's range is the one kept.
						structSettingWireless.getList().add(
								getResultString(node));
						structSettingWireless.setNumMaxLen(getResultMaxValue(node));
						structSettingWireless.setNumMinLen(getResultMinValue(node));
					}
				} else
				{
					NodeList nodeList = getNodeList(document, "/Root/Host/"
							+ strNodeName + "/L" + i);
					if(nodeList != null)
					{
						// In scan mode each row holds Num and Mac children. A missing Num leaves 0
						// and a missing Mac leaves null before the pair is added.
						String strMac = null;
						int nNum = 0;
						for(int n = 0; n < nodeList.getLength(); n++)
						{
							if(nodeList.item(n).getNodeName().equals("Num"))
							{
								nNum = getS32Result(nodeList.item(n));
							} else if(nodeList.item(n).getNodeName()
									.equals("Mac"))
							{
								strMac = getResultString(nodeList.item(n));
							}
						}
						structSettingWireless.addWifiSwitch(strMac, nNum);
					}
				}
			}
		}
		node = getNode(document, "/Root/Host/" + strNodeName + "/Err");
		if(node != null)
		{
			structSettingWireless.setErrNo(getS32Result(node));
		}
		return structSettingWireless;
	}

	public static StructSettingWirelessAutoCode parseWlsStudy(Document document)
	{
		Node node = getNode(document, "/Root/Host/WlsStudy");
		if(node == null)
		{
			return null;
		}
		StructSettingWirelessAutoCode rsSettingWireless = new StructSettingWirelessAutoCode();
		// Type, Num (stored as the position), Code with its declared length, and Err are each read
		// only when present.
		node = getNode(document, "/Root/Host/WlsStudy/Type");
		if(node != null)
		{
			rsSettingWireless.setType(getS32Result(node));
		}
		node = getNode(document, "/Root/Host/WlsStudy/Num");
		if(node != null)
		{
			rsSettingWireless.setPosition(getS32Result(node));
		}
		node = getNode(document, "/Root/Host/WlsStudy/Code");
		if(node != null)
		{
			rsSettingWireless.setCode(getResultString(node));
			rsSettingWireless.setCodeMaxLen(getResultStrLen(node));
		}
		node = getNode(document, "/Root/Host/WlsStudy/Err");
		if(node != null)
		{
			rsSettingWireless.setErrNo(getS32Result(node));
		}
		return rsSettingWireless;
	}

	public static int parseErrNo(Document document, String strSecond,
			String strThird)
	{
		int nErrNo = 0;
		// Returns 0 both when the container is missing and when Err is "00" or has no value, so 0
		// alone does not show that a reply arrived.
		Node node = getNode(document, "/Root/" + strSecond + "/" + strThird);
		if(node != null)
		{
			node = getNode(document, "/Root/" + strSecond + "/" + strThird
					+ "/Err");
			if(node != null)
			{
				nErrNo = getS32Result(node);
			}
		}
		return nErrNo;
	}

	public static byte[] setWirelessSave(String strDevId,
			StructSettingWirelessAutoCode rsWirelessAutoCode)
	{
		try
		{
			Document document = XmlDevice.getDocument();
			// The Num range is fixed at 1,1 whatever the position, and the Code length is the
			// character count from String.length, not the byte count. The struct must be non-null,
			// and Code is omitted when it has none.
			setXmlNodeValue(document, "/Root/Host/WlsSave/Type",
					"TYP,NO|" + rsWirelessAutoCode.getType());
			setXmlNodeValue(document, "/Root/Host/WlsSave/Num",
					"S32,1,1|" + rsWirelessAutoCode.getPosition());
			if(rsWirelessAutoCode.getCode() != null)
			{
				setXmlNodeValue(document, "/Root/Host/WlsSave/Code",
						XmlDevice.setStrValue(
								rsWirelessAutoCode.getCode(),
								rsWirelessAutoCode.getCode().length()));
			}
			setXmlNodeEmpty(document, "/Root/Host/WlsSave/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] setWireless(String strDevId, String strNodeName,
			int nNum, String strCode)
	{
		// A null node name gives null. Pos uses the same fixed 1,1 range as setWirelessSave, and
		// Code is omitted when null.
		if(strNodeName == null)
		{
			return null;
		}
		try
		{
			Document document = XmlDevice.getDocument();
			setXmlNodeValue(document, "/Root/Host/" + strNodeName + "/Pos",
					"S32,1,1|" + nNum);
			if(strCode != null)
			{
				setXmlNodeValue(document, "/Root/Host/" + strNodeName + "/Code",
						XmlDevice.setStrValue(strCode, strCode.length()));
			}
			setXmlNodeEmpty(document, "/Root/Host/" + strNodeName + "/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] getSendby(String strDevId, String strCid)
	{
		try
		{
			// Field names come from the GetSendby string array; the Cid label is filled when
			// strCid is given, and every other label, or Cid without a value, is written empty.
			String[] strLabels = MaApplication.getContext().getResources()
					.getStringArray(R.array.GetSendbyLabel);
			Document document = XmlDevice.getDocument();
			for(int i = 0; i < strLabels.length; i++)
			{
				if(strLabels[i].equals("Cid") && strCid != null)
				{
					setXmlNodeValue(document, "/Root/Host/GetSendby/Cid",
							XmlDevice.setStrValue(strCid, strCid.length()));
				} else
				{
					setXmlNodeEmpty(document, "/Root/Host/GetSendby/"
							+ strLabels[i]);
				}
			}
			setXmlNodeEmpty(document, "/Root/Host/GetSendby/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/** *******************************主机软重启********************************** */
	public static byte[] reqRebootHost(String strDevId)
	{
		try
		{
			Document document = XmlDevice.getDocument();
			// A reset request carries only Ret as "BOL|T", an empty Err and the device id.
			setXmlNodeValue(document, "/Root/Host/Reset/Ret",
					"BOL|T");
			setXmlNodeEmpty(document, "/Root/Host/Reset/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 即时扫描无线插座
	 */
	public static byte[] scanWirelessSwitch(String strDevId)
	{
		try
		{
			Document document = XmlDevice.getDocument();
			// Only an empty Err under SwScan and the device id are sent.
			setXmlNodeEmpty(document, "/Root/Host/SwScan/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 开始或结束fsk无线主机学习
	 */
	public static byte[] startFskWirelessStudy(String strDevId, boolean bEn)
	{
		try
		{
			Document document = XmlDevice.getDocument();
			// Study goes out as "BOL|T" or "BOL|F" through setBolValue.
			setXmlNodeValue(document, "/Root/Host/FskStudy/Study",
					XmlDevice.setBolValue(bEn));
			setXmlNodeEmpty(document, "/Root/Host/FskStudy/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析已配置的无线主机列表
	 */
	public static StructFskWirelessDev parseFskWirelessDevList(Document document)
	{
		// An absent GetWlsList gives null; Total, Offset and the continue flag follow the same
		// arithmetic as parseGetListType.
		Node node = getNode(document, "/Root/Host/GetWlsList");
		if(node == null)
		{
			return null;
		}
		StructFskWirelessDev rsListString = new StructFskWirelessDev();
		int nProgress = 0;
		node = getNode(document, "/Root/Host/GetWlsList/Total");
		if(node != null)
		{
			rsListString.setS32total(getS32Result(node));
		}
		node = getNode(document, "/Root/Host/GetWlsList/Offset");
		if(node != null)
		{
			nProgress = getS32Result(node);
			rsListString.setS32ReqOffset(nProgress);
		}
		node = getNode(document, "/Root/Host/GetWlsList/Ln");
		if(node != null)
		{
			int nCount = getS32Result(node);
			nProgress += nCount;
			if(nProgress < rsListString.getS32total())
			{
				rsListString.setbReqContinue(true);
				rsListString.setS32ReqOffset(nProgress);
			} else
			{
				rsListString.setbReqContinue(false);
			}
			for(int i = 0; i < nCount; i++)
			{
				// Each row Lk must exist because its node list is used directly. Within a row, Num
				// defaults to -1, Code to null and Type to 0 when the children are missing.
				NodeList nodeList = getNodeList(document, "/Root/Host/GetWlsList/L" + i);
				int nNum = -1;
				String strCode = null;
				int nWlsType = 0;
				for(int j = 0; j < nodeList.getLength(); j++)
				{
					if(nodeList.item(j).getNodeName().equals("Num"))
					{
						nNum = getS32Result(nodeList.item(j));
					} else if(nodeList.item(j).getNodeName().equals("Code"))
					{
						strCode = getResultString(nodeList.item(j));
					} else if(nodeList.item(j).getNodeName().equals("Type"))
					{
						nWlsType = getS32Result(nodeList.item(j));
					}
				}
				rsListString.addFskWirelessDev(nWlsType, strCode, nNum);
			}
		}
		node = getNode(document, "/Root/Host/GetWlsList/Err");
		if(node != null)
		{
			// The error is kept as the raw value after "|", e.g. "00", or null.
			rsListString.setStrErrNo(getResultString(node));
		}
		return rsListString;
	}

	/**
	 * 获取fsk无线主机学习的结果
	 */
	public static StructSettingWirelessAutoCode parseFskWlsStudy(Document document)
	{
		// Status, Type, Num (as position), Code and its declared length are read when present.
		Node node = getNode(document, "/Root/Host/FskStudy");
		if(node == null)
		{
			return null;
		}
		StructSettingWirelessAutoCode rsSettingWireless = new StructSettingWirelessAutoCode();
		node = getNode(document, "/Root/Host/FskStudy/Status");
		if(node != null)
		{
			rsSettingWireless.setStatus(getS32Result(node));
		}
		node = getNode(document, "/Root/Host/FskStudy/Type");
		if(node != null)
		{
			rsSettingWireless.setType(getS32Result(node));
		}
		node = getNode(document, "/Root/Host/FskStudy/Num");
		if(node != null)
		{
			rsSettingWireless.setPosition(getS32Result(node));
		}
		node = getNode(document, "/Root/Host/FskStudy/Code");
		if(node != null)
		{
			rsSettingWireless.setCode(getResultString(node));
			rsSettingWireless.setCodeMaxLen(getResultStrLen(node));
		}
		node = getNode(document, "/Root/Host/FskStudy/Err");
		// ErrNo becomes 0 only when the Err value is exactly "00"; a missing Err or any other
		// value gives -1.
		if(node != null && getResultString(node) != null
				&& getResultString(node).equals("00"))
		{
			rsSettingWireless.setErrNo(0);
		} else
		{
			rsSettingWireless.setErrNo(-1);
		}
		return rsSettingWireless;
	}

	/**
	 * 删除一个指定位置的无线主机
	 */
	public static byte[] deleteFskWirelessDev(String strDevId, int nPos)
	{
		try
		{
			Document document = XmlDevice.getDocument();
			// Num uses setS32Value, so position 4 becomes "S32,4,4|4".
			setXmlNodeValue(document, "/Root/Host/DelWlsDev/Num",
					XmlDevice.setS32Value(nPos));
			setXmlNodeEmpty(document, "/Root/Host/DelWlsDev/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] hostShutDown(String strDeviceId)
	{
		try
		{
			Document document = XmlDevice.getDocument();
			// Only an empty Err under ShutDown and the device id are sent.
			setXmlNodeEmpty(document, "/Root/Host/ShutDown/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDeviceId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] getFskSingleDevStatus(
			String strDevId, int nPosition)
	{
		try
		{
			Document document = XmlDevice.getDocument();
			// Num is filled, while Bat, Tamp, Status and Err are written as empty elements.
			setXmlNodeValue(document, "/Root/Host/GetWlsStatus/Num",
					XmlDevice.setS32Value(nPosition));
			setXmlNodeEmpty(document, "/Root/Host/GetWlsStatus/Bat");
			setXmlNodeEmpty(document, "/Root/Host/GetWlsStatus/Tamp");
			setXmlNodeEmpty(document, "/Root/Host/GetWlsStatus/Status");
			setXmlNodeEmpty(document, "/Root/Host/GetWlsStatus/Err");
			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 压缩用于保存的数据，某些字段无需保存
	 */
	public static HashMap<String, String> trimXmlData(
			HashMap<String, String> hmDataInput, String[] strLabels)
	{
		// Keeps only the listed labels that are present in the input with a non-null value,
		// normalizing their length fields through trimXmlTextLen. hmDataInput must be non-null
		// when labels are given, and null labels give an empty map.
		HashMap<String, String> hmDataOutPut = new HashMap<String, String>();
		if(strLabels != null)
		{
			for(int i = 0; i < strLabels.length; i++)
			{
				if(hmDataInput.containsKey(strLabels[i]))
				{
					String itemValue = hmDataInput.get(strLabels[i]);
					itemValue = trimXmlTextLen(itemValue);
					if(itemValue != null)
					{
						hmDataOutPut.put(strLabels[i], itemValue);
					}
				}
			}
		}
		return hmDataOutPut;
	}

	private static String trimXmlTextLen(String strXmlInput)
	{
		if(strXmlInput == null)
		{
			return null;
		}
		// Text with more than one "|" is returned unchanged; a piece with no "|" is treated as a
		// prefix with empty text.
		String[] strValues = strXmlInput.split("\\|");
		String strPrefix = null, strText = null;
		if(strValues.length == 1)
		{
			strPrefix = strValues[0];
			strText = "";
		} else if(strValues.length == 2)
		{
			strPrefix = strValues[0];
			strText = strValues[1];
		} else
		{
			return strXmlInput;
		}
		strValues = strPrefix.split(",");
		// For MAC, IPA, STR, PWD, GBA and UTF the declared length is rewritten to the text's byte
		// count and any other parameters are dropped. "STR,32|abc" becomes "STR,3|abc", "STR,32|"
		// becomes "STR,0|", and other types such as "S32,0,9|5" are returned unchanged.
		if(strValues.length > 0
				&& (strValues[0].equals("MAC") 
						|| strValues[0].equals("IPA")
						|| strValues[0].equals("STR") 
						|| strValues[0].equals("PWD")
						|| strValues[0].equals("GBA") 
						|| strValues[0].equals("UTF")))
		{
			strXmlInput = strValues[0] + ","
					+ strText.getBytes().length + "|" + strText;
		}
		return strXmlInput;
	}

	/**
	 * 多行带名称列表
	 */
	public static StructMutilList parseMultilList(
			Document document, String strSecondLabel, String strThirdLabel)
	{
		Node node = null;
		StructMutilList structMutilList = new StructMutilList();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Same as the Host-only parseMultilList but under /Root/<second>/<third>.
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Total");
		if(node != null)
		{
			structMutilList.setTotal(getS32Result(node));
		}
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Offset");
		if(node != null)
		{
			structMutilList.setOffset(getS32Result(node));
		}
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Ln");
		if(node != null)
		{
			int nLnCount = getS32Result(node);
			for(int i = 0; i < nLnCount; i++)
			{
				NodeList nodeList = getNodeList(document, "/Root/" + strSecondLabel
						+ "/" + strThirdLabel + "/L" + i);
				// Missing rows are skipped, and the list is set only when Ln exists.
				if(nodeList != null)
				{
					HashMap<String, String> itemHashMap = parseNodeList(nodeList);
					list.add(itemHashMap);
				}
			}
			structMutilList.setList(list);
		}
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Err");
		if(node != null)
		{
			structMutilList.setErrNo(getResultString(node));
		}
		return structMutilList;
	}

	/** 单个相同Flag的Label */
	public static StructMuxList parseListDataFourLabel(Document document,
			String strSecondLabel, String strThirdLabel)
	{
		// Any null argument gives null.
		if(document == null || strSecondLabel == null || strThirdLabel == null)
		{
			return null;
		}
		Node node = null;
		int nTotal = 0;
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		StructMuxList structMuxList = new StructMuxList();
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Total");
		if(node != null)
		{
			nTotal = getResultInt(node);
			structMuxList.setTotal(nTotal);
		}
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Offset");
		if(node != null)
		{
			int nOffset = getResultInt(node);
			structMuxList.setOffset(nOffset);
		}
		// The label map comes from parseThird, which finds its level by position rather than by
		// these labels.
		structMuxList.setMapLabel(parseThird(document));
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Ln");
		if(node != null)
		{
			int nCount = getResultInt(node);
			for(int i = 0; i < nCount; i++)
			{
				// Each row Lk must exist, since parseNodeList reads the node list directly.
				NodeList nodeList = getNodeList(document, "/Root/" + strSecondLabel
						+ "/" + strThirdLabel + "/L" + i);
				HashMap<String, String> itemModel = parseNodeList(nodeList);
				list.add(itemModel);
			}
			structMuxList.setLabelData(list);
		}
		node = getNode(document, "/Root/" + strSecondLabel + "/" + strThirdLabel
				+ "/Err");
		if(node != null)
		{
			structMuxList.setErrNum(getResultString(node));
		}
		return structMuxList;
	}

	/**
	 * 解析设备动作返回列表*
	 */
	public static StructDeviceAction parseDeviceInfoList(
			Document document, String strThirdLabel)
	{
		Node node = null;
		NodeList nodeList = null;
		StructDeviceAction rsDeviceAction = new StructDeviceAction();
		node = getNode(document, "/Root/Home/" + strThirdLabel + "/DevNo");
		// getS32Result accepts a null node and gives 0, so reading before the null check is
		// harmless; an absent DevNo returns null from the method.
		int nDevNo = getS32Result(node);
		if(node != null)
		{
			rsDeviceAction.setmDevNo(nDevNo);
			node = getNode(document, "/Root/Home/" + strThirdLabel + "/Ln");
			if(node != null)
			{
				String strLn = getResultString(node);
				if(strLn != null)
				{
					// Ln's value is parsed directly, so a non-numeric value throws
					// NumberFormatException, while a value-less Ln skips the rows.
					int nCount = Integer.parseInt(strLn);
					for(int i = 0; i < nCount; i++)
					{
						nodeList = getNodeList(document, "/Root/Home/"
								+ strThirdLabel + "/L" + i);
						String strFun = null;
						int nDevActionNo = -1;
						int nSubDevSel = 0;
						int nStatusInt = -1;
						String strStatusStr = null;
						// Each row's children fill Fun, DevActionNo (default -1), SubDevSel
						// (default 0), StatusInt (default -1) and StatusStr.
						for(int j = 0; j < nodeList.getLength(); j++)
						{
							if(nodeList.item(j).getNodeName().equals("Fun"))
							{
								strFun = getResultString(nodeList.item(j));
							} else if(nodeList.item(j).getNodeName()
									.equals("DevActionNo"))
							{
								nDevActionNo = getS32Result(nodeList.item(j));
							} else if(nodeList.item(j).getNodeName()
									.equals("SubDevSel"))
							{
								nSubDevSel = getS32Result(nodeList.item(j));
							} else if(nodeList.item(j).getNodeName()
									.equals("StatusInt"))
							{
								nStatusInt = getS32Result(nodeList.item(j));
							} else if(nodeList.item(j).getNodeName()
									.equals("StatusStr"))
							{
								strStatusStr = getResultString(nodeList.item(j));
							}
						}
						rsDeviceAction.addDeviceAction(nDevNo, strFun,
								nDevActionNo, nStatusInt, strStatusStr,
								"");
						// Sets SubDevSel on the last element of the action list.
						rsDeviceAction.getActionList()
								.get(rsDeviceAction.getActionList().size() - 1)
								.setMultiPointSel(nSubDevSel);
					}
				}
			}
			node = getNode(document, "/Root/Home/" + strThirdLabel + "/Err");
			if(node != null)
			{
				rsDeviceAction.setErrNo(getResultString(node));
			}
		} else
			return null;
		return rsDeviceAction;
	}

	public static HashMap<String, Object> parseLnListLabel(Document document,
			String[] strArray)
	{
		// Like parseLnList but stops at the first missing row instead of failing on it, so the
		// list can be shorter than Ln.
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < strArray.length; i++)
		{
			sb.append("/");
			sb.append(strArray[i]);
		}
		Node nodeTmp = getNode(document, sb.toString());
		NodeList nodeChilds = nodeTmp.getChildNodes();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		int lnCount = 0;
		for(int i = 0; i < nodeChilds.getLength(); i++)
		{
			Node node = nodeChilds.item(i);
			if(node.getFirstChild() != null)
			{
				String nodeName = node.getNodeName();
				String nodeValue = node.getFirstChild().getNodeValue();
				if("Ln".equals(nodeName))
				{
					lnCount = getS32Value(nodeValue);
				} else
					hashMap.put(nodeName, nodeValue);
			}
		}
		sb.append("/L%d");
		String format = sb.toString();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for(int i = 0; i < lnCount; i++)
		{
			HashMap<String, String> itemModel = new HashMap<String, String>();
			Node parentNode = getNode(document,
					String.format(Locale.ENGLISH, format, i));
			if(parentNode == null)
			{
				break;
			}
			NodeList nodeChi = parentNode.getChildNodes();
			for(int j = 0; j < nodeChi.getLength(); j++)
			{
				Node node = nodeChi.item(j);
				if(node.getFirstChild() != null)
				{
					itemModel.put(node.getNodeName(), node.getFirstChild()
							.getNodeValue());

				}
			}
			list.add(itemModel);
		}
		hashMap.put("Ln", list);
		return hashMap;
	}

	public static byte[] getWifiList(String strDeviceId, int nProgress,
			String strThirdLabel)
	{
		Document document;
		try
		{
			document = XmlDevice.getDocument();
			// Paging request with the same fields as getList but under /Root/Client, with DevId
			// always written.
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/Total");
			setXmlNodeValue(document, "/Root/Client/" + strThirdLabel + "/Offset",
					XmlDevice.setS32Value(nProgress));
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/Ln");
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/Err");

			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDeviceId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 重连WiFi
	 */
	public static byte[] setSettingWifiCtrl(String strDevId, String strSsid,
			String strPwd, String strThirdLabel)
	{
		Document document = null;
		try
		{
			document = XmlDevice.getDocument();
			// Ssid and Pwd go out with fixed declared lengths of 32 and 64 and the text appended
			// verbatim. The other network fields are sent empty, followed by Err and DevId.
			setXmlNodeValue(document, "/Root/Client/" + strThirdLabel + "/Ssid",
					"STR,32|" + strSsid);
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/AuthMode");
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/Mask");
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/Dns1");
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/GateWay");
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/Dhcp");
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/Ip");
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/Mac");
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/Dns2");
			setXmlNodeValue(document, "/Root/Client/" + strThirdLabel + "/Pwd",
					"PWD,64|" + strPwd);
			setXmlNodeEmpty(document, "/Root/Client/" + strThirdLabel + "/Err");

			setXmlNodeValue(document, "/Root/DevId",
					XmlDevice.setStrValue(strDevId));
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		return null;
	}

	/** Ln */
	public static byte[] setSimpleParaLn(String deviceId,
			String fathetElementName, String elementName,
			HashMap<String, String> hmParent,
			List<HashMap<String, String>> hmLnList)
	{
		try
		{
			// Parent fields are written from hmParent in unspecified map order, with null values
			// as empty elements and other values (even "") as text.
			Document document = XmlDevice.getDocument();
			StringBuilder sbdXml = new StringBuilder();
			sbdXml.append("/Root/");
			sbdXml.append(fathetElementName);
			sbdXml.append("/");
			sbdXml.append(elementName);
			sbdXml.append("/");
			if(hmParent != null)
			{
				Iterator<Entry<String, String>> iterator = hmParent.entrySet()
						.iterator();
				while(iterator.hasNext())
				{
					Entry<String, String> entry = iterator.next();
					String node_name = entry.getKey();
					String node_value = entry.getValue();
					StringBuilder sbdXmlTmp = new StringBuilder();
					sbdXmlTmp.append(sbdXml.toString());
					sbdXmlTmp.append(node_name);
					if(node_value != null)
						setXmlNodeValue(document, sbdXmlTmp.toString(),
								node_value);
					else
						setXmlNodeEmpty(document, sbdXmlTmp.toString());
				}
			}

			// 设置Ln,以及其子节点的内容
			if(hmLnList != null && hmLnList.size() > 0)
			{
				// Ln gets the row count, e.g. three maps give "S32,3,3|3", and row i's entries go
				// under ".../L<i>/<key>". An empty or null list writes no Ln at all.
				int lnCount = hmLnList.size();
				setXmlNodeValue(document, sbdXml.toString() + "Ln",
						XmlDevice.setS32Value(lnCount));
				StringBuilder sbdXmlList = new StringBuilder();
				sbdXmlList.append(sbdXml.toString());
				sbdXmlList.append("L");

				for(int i = 0; i < lnCount; i++)
				{
					StringBuilder sbdXmlItem = new StringBuilder();
					sbdXmlItem.append(sbdXmlList.toString());
					sbdXmlItem.append(i);

					sbdXmlItem.append("/");
					HashMap<String, String> hmItem = hmLnList.get(i);
					Iterator<Entry<String, String>> iterator = hmItem
							.entrySet().iterator();
					while(iterator.hasNext())
					{
						Entry<String, String> entry = iterator.next();
						String str_path = entry.getKey();
						String str_value = entry.getValue();
						StringBuilder sbdXmlTmp = new StringBuilder();
						sbdXmlTmp.append(sbdXmlItem.toString());
						sbdXmlTmp.append(str_path);
						if(str_value != null)
							setXmlNodeValue(document, sbdXmlTmp.toString(),
									str_value);
						else
							setXmlNodeEmpty(document, sbdXmlTmp.toString());
					}
				}

			}

			// Err is added last under the same parent; append changes sbdXml itself, which is not
			// used afterwards.
			setXmlNodeEmpty(document, sbdXml.append("Err").toString());
			if(!TextUtils.isEmpty(deviceId))
			{
				setXmlNodeValue(document, "/Root/DevId",
						XmlDevice.setStrValue(deviceId));
			}
			return getXml(new DOMSource(document.getDocumentElement()))
					.getBytes("UTF8");
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/** Bol */
	public static String setBolValue(boolean value)
	{
		// Inverse of getBolValue: true gives "BOL|T" and false gives "BOL|F".
		return value ? "BOL|T" : "BOL|F";
	}
}
