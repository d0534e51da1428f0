/*
 * Base class for collectors. It sets up Log4j from a properties file kept in a per-class folder
 * under the working directory, after publishing the short host name as a system property. It also
 * checks the running OS against the list a subclass returns from getCompatibleOS. The logger is
 * one static field shared by every subclass, and it stays null until initLog4j finds its file.
 */
package com.ibm.jacx;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.JACException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

abstract public class AbstractCollector extends CollectorV2
{
	public static String LOG_FILE_NAME = "Log4j.properties";
	private static final String MSG_LOG4J_INIT_SUCCESS = "Log4J has been successfully initialized.";
	private static final String MSG_INCOMPATIBLE_OS = "Incompatible OS: ";
	protected static final String M_EXECUTE_V2     = "executeV2() - ";
	protected static final String MSG_START_EXEC   = "starting execution";
	protected static final String MSG_EXECUTION_ERROR = "Execution of collector instance has failed: ";
	protected int RELEASE = 1;
	/**
	 * Each key maps to itself, so a lookup only succeeds for these exact os.name values and gives
	 * null for any other platform.
	 */
	private static final HashMap OS = new HashMap();
	static
	{
		OS.put("SunOS", "SunOS");
		OS.put("AIX", "AIX");
		OS.put("Linux", "Linux");
		OS.put("Windows 2000", "Windows 2000");
		OS.put("Windows NT", "Windows NT");
		OS.put("Windows XP", "Windows XP");
	}
	
	protected static final String USR_DIR = "user.dir";
	/**
	 * Read once at class load, so later changes to user.dir do not move the config path.
	 */
	protected static final String SYSTEM_USR_DIR = System.getProperty(USR_DIR);
	protected static final String OS_NAME  = "os.name";
	protected static final String HOST_NAME  = "host.name";
	protected static final String DIR_CONFIG  = "config";
	protected static final String DIR_SCRIPTS  = "scripts";
	protected static final String FILE_SEPARATOR  = "file.separator";
	protected static final String SYSTEM_FILE_SEPARATOR = System.getProperty(FILE_SEPARATOR);
	protected static final String ASTERISK  = "*";
	protected static final String DOT = ".";
	protected static final String EMPTY = "";
	protected static final String HASH = "#";
	protected static final String SLASH = "/";
	protected static final String COLON = ":";
	protected static final String SEMICOLON = ";";
	protected static final String UNDERSCORE = "_";
	protected static final String COMMA = ",";
	protected static final String BACKSLASH = "\\";
	protected static final String RIGHT_PARENTHESIS = ")";
	protected static final String IP_ADDRESS  = "IP_ADDRESS";
	protected static final String NEW_LINE  = "\n";
	protected static final String PIPE  = "|";
	protected static final String QUIT = "quit";
	protected static final String TRUE = "1";
	protected static final String FALSE = "0";
	protected static final String NOT_NULL = "not null";

	protected static final String OS_SOLARIS = "SunOS";
	protected static final String OS_AIX = "AIX";
	protected static final String OS_LINUX = "Linux";
	protected static final String OS_WINNT = "Windows NT";
	protected static final String OS_W2K = "Windows 2000";
	protected static final String OS_WINXP = "Windows XP";
	protected boolean isNotInitialized;
	protected String configDir;

	private static Logger log;
	
	public AbstractCollector()
	{
		super();
		isNotInitialized = true;
	}
	
	public void start() throws JACException
	{
		// Each start puts the instance back in the state the constructor leaves it in.
		isNotInitialized = true;
	}
	
	protected void initLog4j()
	{
		// For a class a.B, user.dir /opt/app and separator "/", this gives /scripts/a.B/config/,
		// so the file checked is /opt/app/scripts/a.B/config/Log4j.properties.
		configDir = SYSTEM_FILE_SEPARATOR + DIR_SCRIPTS + SYSTEM_FILE_SEPARATOR + getClass().getName() + SYSTEM_FILE_SEPARATOR + DIR_CONFIG + SYSTEM_FILE_SEPARATOR;
		String absoluteFilePath = SYSTEM_USR_DIR + configDir + LOG_FILE_NAME;
		File file = new File(absoluteFilePath);
		if (file.exists())
		{
			try
			{
				// Runs before configure so that a ${host.name} reference in the properties file
				// can resolve to the short host name.
				setLog4jEnv();
				PropertyConfigurator.configure(absoluteFilePath);
			}
			catch (Throwable e)
			{
				// A failed host lookup skips configure. Either failure is only printed, and the
				// logger below is still fetched.
				e.printStackTrace();
			}
			
			log = Logger.getLogger(AbstractCollector.class);
			if (log.isDebugEnabled())
				log.debug(MSG_LOG4J_INIT_SUCCESS);			
		}
	}
	
	private void setLog4jEnv() throws UnknownHostException
	{
		InetAddress addr = InetAddress.getLocalHost();
		String hostname = addr.getHostName();
		int idx = -1;
		// Keeps the part before the first dot, so node1.example.org becomes node1; a name with no
		// dot is kept whole.
		if ((idx = hostname.indexOf(DOT)) > -1)
		{
			hostname = hostname.substring(0, idx);
		}
		System.setProperty(HOST_NAME, hostname);
	}
	
	protected String getOsName() throws IOException
	{
		boolean isIncompatible = true;
		// An unlisted os.name gives null, which never equals an entry, so the method throws
		// IOException with the message "Incompatible OS: null".
		String os = (String)OS.get(System.getProperty(OS_NAME));
		String[] compatible = this.getCompatibleOS();
		for (int i = 0; i < compatible.length ; i++)
		{
			if (compatible[i].equals(os))
			{
				isIncompatible = false;
				break;
			}
		}
		if (isIncompatible)
		{
			throw new IOException(MSG_INCOMPATIBLE_OS + os);
		}
		return os;
	}
	
	public int getReleaseNumber()
	{
		return RELEASE;
	}
	
	public Vector getParameters()
	{
		// A new empty Vector on each call means callers cannot share or change one list.
		return new Vector();
	}
}
