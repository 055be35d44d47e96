package com.example.address_function;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for assets/cities.xml: collects the text of every city element, in the file's order
 * (the province elements around them only group the file).
 */
public class MyHandler extends DefaultHandler
{
	private final List<String> cityList = new ArrayList<String>();
	private StringBuilder text;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// The buffer exists only between a city's start and end tags, so text outside city
		// elements is dropped, such as province names and the whitespace between tags.
		if ("city".equals(qName))
			text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// One element's text can arrive in several chunks, so each chunk is appended.
		if (text != null)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if ("city".equals(qName) && text != null)
		{
			String name = text.toString().trim();
			// A city that is empty or only whitespace is not added.
			if (name.length() > 0)
				cityList.add(name);
			text = null;
		}
	}

	public List<String> getCityList()
	{
		return cityList;
	}
}
