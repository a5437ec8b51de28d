package com.view.cityview;

import java.io.Serializable;

/**
 * One entry of an address list (street, community...): its code and its name.
 */
public class Cityinfo implements Serializable
{
	private String id;
	private String city_name;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getCity_name()
	{
		return city_name;
	}

	public void setCity_name(String city_name)
	{
		this.city_name = city_name;
	}

	@Override
	public String toString()
	{
		// Lists that show entries through toString display only the name, which is null until
		// setCity_name is called.
		return city_name;
	}
}
