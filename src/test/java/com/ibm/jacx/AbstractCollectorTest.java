/*
 * Checks two AbstractCollector behaviours through a minimal subclass whose compatible-OS list each
 * test chooses. The Log4j test writes a properties file under scripts/<collector class
 * name>/config and expects initLog4j to log into target/<short host name>.log. The OS test assumes
 * the machine reports Linux.
 */
package com.ibm.jacx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.jac.Message;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;

import org.apache.log4j.LogManager;
import org.junit.Test;

public class AbstractCollectorTest
{
	static class SampleCollector extends AbstractCollector
	{
		private String[] compatibleOS;

		SampleCollector(String[] compatibleOS)
		{
			this.compatibleOS = compatibleOS;
		}

		public String[] getCompatibleOS()
		{
			return compatibleOS;
		}

		public String getDescription()
		{
			return "sample";
		}

		public Message[] executeV2()
		{
			return new Message[0];
		}
	}

	@Test
	public void initLog4jWritesToFileNamedForShortHostName() throws Exception
	{
		File configDir = new File("scripts/" + SampleCollector.class.getName() + "/config");
		File properties = new File(configDir, "Log4j.properties");
		// A host name such as a.b.c is cut to a, which is the name the test expects ${host.name}
		// to resolve to.
		String host = InetAddress.getLocalHost().getHostName();
		if (host.indexOf('.') > -1)
			host = host.substring(0, host.indexOf('.'));
		File log = new File("target/" + host + ".log");
		log.delete();
		configDir.mkdirs();
		try
		{
			Files.write(properties.toPath(), ("log4j.rootLogger=DEBUG, F\n"
					+ "log4j.appender.F=org.apache.log4j.FileAppender\n"
					+ "log4j.appender.F.File=target/${host.name}.log\n"
					+ "log4j.appender.F.layout=org.apache.log4j.PatternLayout\n").getBytes("UTF-8"));
			new SampleCollector(new String[] {"Linux"}).initLog4j();
			// Closes the file appender so the log is complete before it is read and then deleted.
			LogManager.shutdown();
			assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("Log4J has been successfully initialized."));
		}
		finally
		{
			properties.delete();
			configDir.delete();
			// Removes scripts/<class name> and then scripts; File.delete does nothing to a
			// directory that still has entries.
			configDir.getParentFile().delete();
			configDir.getParentFile().getParentFile().delete();
			log.delete();
		}
	}

	@Test
	public void getOsNameChecksCompatibleList() throws Exception
	{
		assertEquals("Linux", new SampleCollector(new String[] {"AIX", "Linux"}).getOsName());
		try
		{
			new SampleCollector(new String[] {"AIX"}).getOsName();
			fail("AIX-only collector accepted Linux");
		}
		catch (IOException e)
		{
			// The exact message text is part of what is checked.
			assertEquals("Incompatible OS: Linux", e.getMessage());
		}
	}
}
