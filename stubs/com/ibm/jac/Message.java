/*
 * Stand-in for the collector host's result message: one table name and its rows, each row an
 * Object[]; the host that ships messages to a server is not part of this project.
 */
package com.ibm.jac;

import java.util.Vector;

public class Message
{
	private String table;
	private Vector dataVector = new Vector();

	public Message(String table)
	{
		this.table = table;
	}

	public String getTable()
	{
		return table;
	}

	public void setTable(String table)
	{
		this.table = table;
	}

	public Vector getDataVector()
	{
		return dataVector;
	}
}
