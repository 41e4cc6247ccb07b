/*
 * Builds Xmllist records while SAX parses a document: each xmldata element becomes one item,
 * appended to a list created at document start. startElement records by flags where the parser is,
 * characters appends text to one shared buffer while inside an item or a top-level f1–f3, and
 * endElement stores the trimmed buffer through the matching setter or field and clears it. Text
 * outside those contexts is never buffered. A full parse has to finish before getParsedData; until
 * startDocument runs it returns null.
 */
package com.example.szsofthelp;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler {

	private List<Xmllist> list;
	private Xmllist item;
	/**
	 * True from <xmldata> to </xmldata>; decides whether f1–f3 go to the item or to this handler's
	 * own fields, and gates f4–f12, icon and pages.
	 */
	private boolean item_flag = false;
	/**
	 * endElement picks where text goes by element name; characters reads only item_flag and
	 * mainTitle_flag, not these per-field flags.
	 */
	private boolean f1_flag = false;
	private boolean f2_flag = false;
	private boolean f3_flag = false;
	private boolean f4_flag = false;
	private boolean f5_flag = false;
	private boolean f6_flag = false;
	private boolean f7_flag = false;
	private boolean f8_flag = false;
	private boolean f9_flag = false;
	private boolean f10_flag = false;
	private boolean f11_flag = false;
	private boolean f12_flag = false;
	private boolean icon_flag = false;
	private boolean page_flag = false;
	/**
	 * Raised by f1–f3 seen outside an item, so their text is buffered even though item_flag is
	 * false.
	 */
	private boolean mainTitle_flag = false;
	/**
	 * f1–f3 keep the text of top-level f1–f3 elements; f4–f12 and icon keep a copy of the most
	 * recent item's value.
	 */
	private String f1 = "";
	private String f2 = "";
	private String f3 = "";
	private String f4 = "";
	private String f5 = "";
	private String f6 = "";
	private String f7 = "";
	private String f8 = "";
	private String f9 = "";
	private String f10 = "";
	private String f11 = "";
	private String f12 = "";
	private String icon = "";
	private String page = "";
	private String cmd = "";
	/**
	 * One buffer for all fields, because the parser may deliver an element's text in several
	 * characters calls; it is read and reset only at a recognized end tag, so stray text inside an
	 * item joins the next field's value before trim.
	 */
	private StringBuffer buf = new StringBuffer();
	

	public List<Xmllist> getParsedData() {
		return this.list;
	}

	/**
	 * Returns a constant empty string; nothing parsed affects it.
	 */
	public String getKeyTitle() {
		return "";
	}

	/**
	 * Text of the last <pages> met inside an item; stays "" if none.
	 */
	public String getPage() {
		return page;
	}


	@Override
	public void startDocument() throws SAXException {
		// A fresh list per parse, so parsing again with the same handler replaces the earlier
		// result.
		this.list = new ArrayList<Xmllist>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/** Gets be called on opening tags like:
	 * <tag>
	 * Can provide attribute(s), when xml was like:
	 * <tag attribute="attributeValue">*/
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("threads")) {
			// root element, nothing to track
		} else if (localName.equals("xmldata")) {
			this.item_flag = true;
			this.item = new Xmllist();
		} else if (localName.equals("f1")) {
			// E.g. <f1>Top</f1> outside any xmldata raises mainTitle_flag, and endElement stores
			// "Top" in this.f1.
			if (this.item_flag) {
				this.f1_flag = true;
			} else {
				this.mainTitle_flag = true;
			}
		} else if (localName.equals("f2")) {
			if (this.item_flag) {
				this.f2_flag = true;
			} else {
				this.mainTitle_flag = true;
			}
		} else if (localName.equals("f3")) {
			if (this.item_flag) {
				this.f3_flag = true;
			} else {
				this.mainTitle_flag = true;
			}
		} else if (localName.equals("f4")) {
			if (this.item_flag) {
				this.f4_flag = true;
			}
		} else if (localName.equals("f5")) {
			if (this.item_flag) {
				this.f6_flag = true;
			}
		} else if (localName.equals("f6")) {
			if (this.item_flag) {
				this.f6_flag = true;
			}
		} else if (localName.equals("f7")) {
			if (this.item_flag) {
				this.f7_flag = true;
			}
		} else if (localName.equals("f8")) {
			if (this.item_flag) {
				this.f8_flag = true;
			}
		} else if (localName.equals("f9")) {
			if (this.item_flag) {
				this.f9_flag = true;
			}
		} else if (localName.equals("f10")) {
			if (this.item_flag) {
				this.f10_flag = true;
			}
		} else if (localName.equals("f11")) {
			if (this.item_flag) {
				this.f11_flag = true;
			}
		} else if (localName.equals("f12")) {
			if (this.item_flag) {
				this.f12_flag = true;
			}
		} else if (localName.equals("icon")) {
			if (this.item_flag) {
				this.icon_flag = true;
			}
		} else if (localName.equals("pages")) {
			// Only pages inside an item count; elsewhere its text is not buffered.
			if (this.item_flag) {
				this.page_flag = true;
			}
		}
	}

	/** Gets be called on closing tags like:
	 * </tag> */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) 
	throws SAXException {
		// Items are added when they close, so the list keeps document order.
		if (localName.equals("xmldata")) {
			this.item_flag = false;
			list.add(item);
		} else if (localName.equals("f1")) {
			if (this.item_flag) {
				// E.g. "  Foo " stored as "Foo"; clearing the buffer keeps this text out of the
				// next field.
				item.setf1(buf.toString().trim());
				buf.setLength(0);
				this.f1_flag = false;
			} else {
				this.f1 = buf.toString().trim();
				buf.setLength(0);
				this.mainTitle_flag = false;
			}
		} else if (localName.equals("f2")) {
			if (this.item_flag) {
				item.setf2(buf.toString().trim());
				buf.setLength(0);
				this.f2_flag = false;
			} else {
				this.f2 = buf.toString().trim();
				buf.setLength(0);
				this.mainTitle_flag = false;
			}
		} else if (localName.equals("f3")) {
			if (this.item_flag) {
				item.setf3(buf.toString().trim());
				buf.setLength(0);
				this.f3_flag = false;
			} else {
				this.f3 = buf.toString().trim();
				buf.setLength(0);
				this.mainTitle_flag = false;
			}
		} else if (localName.equals("f4")) {
			// f4–f12 and icon outside an item are ignored; their text never entered the buffer.
			if (this.item_flag) {
				item.setf4(buf.toString().trim());
				this.f4 = buf.toString().trim();
				buf.setLength(0);
				this.f4_flag = false;
			}
		} else if (localName.equals("f5")) {
			if (this.item_flag) {
				item.setf5(buf.toString().trim());
				this.f5 = buf.toString().trim();
				buf.setLength(0);
				this.f5_flag = false;
			}
		} else if (localName.equals("f6")) {
			if (this.item_flag) {
				item.setf6(buf.toString().trim());
				this.f6 = buf.toString().trim();
				buf.setLength(0);
				this.f6_flag = false;
			}
		} else if (localName.equals("f7")) {
			if (this.item_flag) {
				item.setf7(buf.toString().trim());
				this.f7 = buf.toString().trim();
				buf.setLength(0);
				this.f7_flag = false;
			}
		} else if (localName.equals("f8")) {
			if (this.item_flag) {
				item.setf8(buf.toString().trim());
				this.f8 = buf.toString().trim();
				buf.setLength(0);
				this.f8_flag = false;
			}
		} else if (localName.equals("f9")) {
			if (this.item_flag) {
				item.setf9(buf.toString().trim());
				this.f9 = buf.toString().trim();
				buf.setLength(0);
				this.f9_flag = false;
			}
		} else if (localName.equals("f10")) {
			if (this.item_flag) {
				item.setf10(buf.toString().trim());
				this.f10 = buf.toString().trim();
				buf.setLength(0);
				this.f10_flag = false;
			}
		} else if (localName.equals("f11")) {
			if (this.item_flag) {
				item.setf11(buf.toString().trim());
				this.f11 = buf.toString().trim();
				buf.setLength(0);
				this.f11_flag = false;
			}
		} else if (localName.equals("f12")) {
			if (this.item_flag) {
				item.setf12(buf.toString().trim());
				this.f12 = buf.toString().trim();
				buf.setLength(0);
				this.f12_flag = false;
			}
		} else if (localName.equals("icon")) {
			if (this.item_flag) {
				item.seticon(buf.toString().trim());
				this.icon = buf.toString().trim();
				buf.setLength(0);
				this.icon_flag = false;
			}
		} else if (localName.equals("pages")) {
			if (this.item_flag) {
				// pages is not kept on the item; each one overwrites the handler's page, leaving
				// the last.
				this.page=buf.toString().trim();
				buf.setLength(0);
				this.page_flag = false;
			}
		}
	}

	/** Gets be called on the following structure:
	 * <tag>characters</tag> */
	@Override
	public void characters(char[] ch, int start, int length) {
		// Inside an item every chunk is kept, including whitespace between child tags, which trim
		// later removes.
		if ((this.item_flag == true) || (mainTitle_flag)) {
			buf.append(ch, start, length);
		}
	}
}
