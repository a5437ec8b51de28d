/*
 * Checks XmlDevice, which builds device requests as XML bytes and reads replies once they are
 * parsed into DOM documents. Each field value is text made of a type prefix, a bar and the value;
 * the set...Value helpers write it and the get...Value helpers read it. A request nests Root, a
 * second-level label, the command, and then the command's fields followed by Err, with DevId after
 * that block when one is given. Replies are read at the third level by parseThird, the Ln/Sn list
 * parsers, parseReqIsSuccess and parseGetListType, and all of them take the Document that doc
 * builds from a string.
 */
package com.tech.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravilia.R;
import com.tech.struct.StructSettingListString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmlDeviceTest {
	static Document doc(String xml) {
		// The string is encoded as UTF-8 to give the byte stream that parseInStreamToDoc reads;
		// broken XML and a null stream both give null.
		return XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void orderedRequestListsTheModelFieldsThenErrThenTheDeviceId() {
		HashMap<String, String> values = new HashMap<>();
		// setS32Value(value, min, max) writes the range before the bar, so 3 in 0..8 becomes
		// S32,0,8|3.
		values.put("Pos", XmlDevice.setS32Value(3, 0, 8));
		values.put("Name", XmlDevice.setStrValue("Door"));
		// The order array, not the map, sets the field order: Name, then Pos, then Type, which has
		// no value and becomes an empty element. Err is appended last, and DevId follows the
		// second-level element under Root.
		byte[] xml = XmlDevice.setSimpleParaOrderly("DEV1", "Host", "SetZone", values, new String[]{"Name", "Pos", "Type"});
		assertEquals("<Root><Host><SetZone><Name>STR,4|Door</Name><Pos>S32,0,8|3</Pos><Type/><Err/></SetZone></Host>"
				+ "<DevId>STR,4|DEV1</DevId></Root>", new String(xml, StandardCharsets.UTF_8));
	}

	@Test
	public void requestFromALabelResourceAsksForEveryLabelAndCarriesNoDeviceIdWithoutOne() {
		HashMap<String, String> values = new HashMap<>();
		values.put("Account", XmlDevice.setStrValue("88001234"));
		// With no device id the root has a single child. The field names come from a string-array
		// resource, so the test sorts them and pins only that Err comes last.
		Document sent = doc(new String(XmlDevice.setSimplePara("Pat", "GetAreaList", values, R.array.GetAreaList), StandardCharsets.UTF_8));
		Element root = sent.getDocumentElement();
		assertEquals(1, root.getChildNodes().getLength());
		List<String> names = new ArrayList<>();
		// Steps down through Root, its label and the command, then walks the command's children.
		for (Node n = root.getFirstChild().getFirstChild().getFirstChild(); n != null; n = n.getNextSibling()) {
			names.add(n.getNodeName());
		}
		assertEquals("Err", names.get(names.size() - 1));
		names.sort(null);
		assertEquals(Arrays.asList("Account", "Err", "Ln", "ReqMark", "Total"), names);
		// Reading the request back with parseThird gives the value set through the map with its
		// full prefix, including length 8.
		assertEquals("STR,8|88001234", XmlDevice.parseThird(sent).get("Account"));
	}

	@Test
	public void valuesAreWrittenWithTheirTypePrefix() {
		// The number after STR is the string length, 0 for the empty string; the two-argument form
		// writes the length it is given, 32, instead.
		assertEquals("STR,0|", XmlDevice.setStrValue(""));
		assertEquals("STR,32|ab", XmlDevice.setStrValue("ab", 32));
		assertEquals("PWD,4|1234", XmlDevice.setPwdValue("1234"));
		// With one argument, S32 uses the value itself as both minimum and maximum.
		assertEquals("S32,5,5|5", XmlDevice.setS32Value(5));
		assertEquals("TYP,NO|1", XmlDevice.setTypValue("1", "NO"));
		// BIT writes the value in binary after its digit count, so 5 becomes 101 with 3 bits.
		assertEquals("BIT,3|101", XmlDevice.setBitValue(5));
		assertEquals("BOL|T", XmlDevice.setBolValue(true));
	}

	@Test
	public void valuesAreReadAfterTheOnlyBarAndBadOnesReadEmptyOrZero() {
		assertEquals("hello", XmlDevice.getStrValue("STR,5|hello"));
		assertEquals("", XmlDevice.getStrValue("STR,0|"));
		// A value with more than one bar cannot be read and gives the empty string, and so does
		// null.
		assertEquals("", XmlDevice.getStrValue("a|b|c"));
		assertEquals("", XmlDevice.getStrValue(null));
		assertEquals(-7, XmlDevice.getS32Value("S32,-9,9|-7"));
		// A value that is not a number reads as 0.
		assertEquals(0, XmlDevice.getS32Value("S32,0,9|x"));
		assertEquals(4294967295L, XmlDevice.getS64Value("S64,0,0|4294967295"));
		// A lower-case t reads as true.
		assertTrue(XmlDevice.getBolValue("BOL|t"));
		assertFalse(XmlDevice.getBolValue("BOL|F"));
		// getXmlStrPrefix returns the text before the bar.
		assertEquals("S32,0,9", XmlDevice.getXmlStrPrefix("S32,0,9|5"));
	}

	@Test
	public void enumFieldGivesItsChoicesAndTheIndexOfTheChosenOne() {
		// The choices are the comma-separated names between ENU and the bar. The selected one is
		// looked up by name, so Stay is index 2.
		assertArrayEquals(new String[]{"Arm", "Disarm", "Stay"}, XmlDevice.getEnumResultArray("ENU,Arm,Disarm,Stay|Stay"));
		assertEquals(2, XmlDevice.getEnumSelectPos("ENU,Arm,Disarm,Stay|Stay"));
		// A value that is not among the choices gives -1, and a field that is not ENU gives no
		// choice array.
		assertEquals(-1, XmlDevice.getEnumSelectPos("ENU,Arm,Disarm|Other"));
		assertNull(XmlDevice.getEnumResultArray("S32,0,2|1"));
	}

	@Test
	public void replyFieldsOfTheThirdLevelAreReadAndEmptyOnesLeftOut() {
		// parseThird maps each child of the third-level element by its name to its raw text,
		// prefix included.
		HashMap<String, String> map = XmlDevice.parseThird(doc("<Root><Pat><Login><Account>STR,8|88001234</Account>"
				+ "<Psw></Psw><UserType>S32,0,9|9</UserType><Err>STR,2|00</Err></Login></Pat></Root>"));
		assertEquals(9, XmlDevice.getS32Value(map.get("UserType")));
		assertEquals("00", XmlDevice.getStrValue(map.get("Err")));
		// An element with no text is left out of the map rather than stored as empty.
		assertFalse(map.containsKey("Psw"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listReplyGivesItsFieldsAndOneRowPerLnWithoutPrefixes() {
		// The reply is indented, so whitespace text nodes sit between its elements; the asserted
		// labels show that getXmlLabel follows elements only.
		Document reply = doc("<Root>\n <Client>\n  <GetDevList>\n   <Total>S32,0,99|3</Total>\n   <Ln>S32,0,99|2</Ln>\n"
				+ "   <L0><DevId>STR,4|D001</DevId><DevType>S64,0,0|3288334336</DevType></L0>\n"
				+ "   <L1><DevId>STR,4|D002</DevId><DevAlias></DevAlias></L1>\n   <L2><DevId>STR,4|D003</DevId></L2>\n"
				+ "   <Err>STR,2|00</Err>\n  </GetDevList>\n </Client>\n</Root>");
		// The labels are the path of element names from Root down to the command.
		String[] labels = XmlDevice.getXmlLabel(reply);
		assertArrayEquals(new String[]{"Root", "Client", "GetDevList"}, labels);
		HashMap<String, Object> map = XmlDevice.parseLnListNoType(reply, labels);
		// The NoType parser strips prefixes, so Total reads 3 and Err reads 00.
		assertEquals("3", map.get("Total"));
		assertEquals("00", map.get("Err"));
		List<HashMap<String, String>> rows = (List<HashMap<String, String>>) map.get("Ln");
		// Rows are counted by Ln, not Total. Ln is 2, so L2 is skipped even though it is present
		// and Total says 3.
		assertEquals(2, rows.size());
		assertEquals("D001", rows.get(0).get("DevId"));
		// 3288334336 is above the int range, and the row keeps it as text with only the prefix
		// removed.
		assertEquals("3288334336", rows.get(0).get("DevType"));
		assertFalse(rows.get(1).containsKey("DevAlias"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void twoLevelListPutsTheSnRowsUnderTheirLnRow() {
		// Each L row's Sn gives the number of S rows, and those rows go into a list stored under
		// the key Sn.
		List<HashMap<String, Object>> rows = XmlDevice.parseLnSnNoTypeList(doc("<Root><Pat><GetShareList><Ln>S32,0,9|2</Ln>"
				+ "<L0><DevId>STR,4|D001</DevId><Sn>S32,0,9|2</Sn><S0><Account>STR,2|u1</Account></S0><S1><Account>STR,2|u2</Account></S1></L0>"
				+ "<L1><DevId>STR,4|D002</DevId></L1></GetShareList></Pat></Root>"), new String[]{"Root", "Pat", "GetShareList"});
		assertEquals(2, rows.size());
		List<HashMap<String, String>> users = (List<HashMap<String, String>>) rows.get(0).get("Sn");
		assertEquals("u2", users.get(1).get("Account"));
		// A row without Sn has no Sn key at all.
		assertFalse(rows.get(1).containsKey("Sn"));
	}

	@Test
	public void requestSucceedsOnlyWhenItsErrIs00() {
		String[] labels = {"Root", "Host", "SetArm"};
		// Only Err text 00 counts as success; any other code or a missing Err both give false.
		assertTrue(XmlDevice.parseReqIsSuccess(doc("<Root><Host><SetArm><Err>STR,2|00</Err></SetArm></Host></Root>"), labels));
		assertFalse(XmlDevice.parseReqIsSuccess(doc("<Root><Host><SetArm><Err>STR,2|01</Err></SetArm></Host></Root>"), labels));
		assertFalse(XmlDevice.parseReqIsSuccess(doc("<Root><Host><SetArm></SetArm></Host></Root>"), labels));
	}

	@Test
	public void pagedListAsksForMoreUntilItsTotalIsRead() {
		StructSettingListString first = XmlDevice.parseGetListType(doc("<Root><Host><GetZone><Total>S32,0,9|3</Total>"
				+ "<Offset>S32,0,9|0</Offset><Ln>S32,0,9|2</Ln><L0>STR,3|one</L0><L1>STR,3|two</L1><Err>S32,0,0|0</Err></GetZone></Host></Root>"), "GetZone");
		assertTrue(first.isReqContinue());
		// The next offset is Offset 0 plus Ln 2, which gives 2. That is below Total 3, so another
		// request is needed.
		assertEquals(2, first.getOffset());
		assertEquals(Arrays.asList("one", "two"), first.getList());
		StructSettingListString last = XmlDevice.parseGetListType(doc("<Root><Host><GetZone><Total>S32,0,9|3</Total>"
				+ "<Offset>S32,0,9|2</Offset><Ln>S32,0,9|1</Ln><L0>STR,5|three</L0></GetZone></Host></Root>"), "GetZone");
		// Offset 2 plus Ln 1 reaches Total 3, so the list is complete.
		assertFalse(last.isReqContinue());
		// A reply without the named command element gives null.
		assertNull(XmlDevice.parseGetListType(doc("<Root><Host><Other/></Host></Root>"), "GetZone"));
	}

	@Test
	public void brokenReplyGivesNoDocument() {
		// GetZone is never closed, so parsing fails and null comes back instead of an exception.
		assertNull(doc("<Root><Host><GetZone></Host></Root>"));
		assertNull(XmlDevice.parseInStreamToDoc(null));
	}
}
