/*
 * Stand-in for the collector host's start: creates the collector named by the argument, prints
 * its description line, runs it once and prints every table it returns, a row a line.
 */
package com.ibm.jac;

import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class RunCollector
{
	public static void main(String[] args) throws Exception
	{
		if (args.length == 0)
		{
			System.err.println("usage: RunCollector <collector class name>");
			return;
		}
		CollectorV2 collector = (CollectorV2)Class.forName(args[0]).newInstance();
		String description;
		try
		{
			description = ResourceBundle.getBundle(args[0] + "Messages").getString("description");
		}
		catch (MissingResourceException e)
		{
			description = collector.getDescription();
		}
		System.out.println(args[0] + " release " + collector.getReleaseNumber() + " for "
				+ Arrays.asList(collector.getCompatibleOS()) + ": " + description);
		collector.start();
		Message[] messages = collector.executeV2();
		for (int i = 0; i < messages.length; i++)
		{
			System.out.println(messages[i].getTable());
			Vector rows = messages[i].getDataVector();
			for (int j = 0; j < rows.size(); j++)
			{
				Object[] row = (Object[])rows.elementAt(j);
				StringBuffer line = new StringBuffer();
				for (int k = 0; k < row.length; k++)
				{
					if (k > 0)
						line.append('\t');
					line.append(row[k]);
				}
				System.out.println(line);
			}
		}
	}
}
