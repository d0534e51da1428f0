/*
 * Stand-in for the collector host's base class; the host (the agent that loads a collector,
 * calls it and ships its tables to a server) is not part of this project. Tracing and messages
 * go to System.err.
 */
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Vector;

public abstract class CollectorV2
{
	public static class CollectorTable
	{
		private String tableName;
		private Vector columns = new Vector();

		public CollectorTable(String tableName)
		{
			this.tableName = tableName;
		}

		public String getTableName()
		{
			return tableName;
		}

		public void addColumn(Column column)
		{
			columns.addElement(column);
		}

		public Vector getColumns()
		{
			return columns;
		}

		public static class Column
		{
			private String name;

			public Column(String name, int type, int length)
			{
				this.name = name;
			}

			public String getName()
			{
				return name;
			}
		}
	}

	public void start() throws JACException
	{
	}

	public abstract String[] getCompatibleOS();

	public abstract String getDescription();

	public abstract int getReleaseNumber();

	public abstract Message[] executeV2();

	protected void entry(Object caller, String method)
	{
		System.err.println("entry: " + caller.getClass().getName() + "." + method);
	}

	protected void exit(Object caller, String method)
	{
		System.err.println("exit: " + caller.getClass().getName() + "." + method);
	}

	protected void stackTrace(Throwable e, Object caller, String method)
	{
		e.printStackTrace();
	}

	protected void logMessage(String code, String bundleName, String text, Object[] args)
	{
		System.err.println(code + " " + MessageFormat.format(text, args));
	}

	protected Message errorMessage(String code, String bundleName, String text, Object[] args)
	{
		Message message = new Message("ERROR_LOG");
		message.getDataVector().addElement(new Object[] {code, MessageFormat.format(text, args)});
		return message;
	}
}
