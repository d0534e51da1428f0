/*
 * Reads /etc/login.defs on Linux and turns it into two result tables: one row of login settings,
 * and one row per entry of MOTD_FILE. executeV2 builds headers from getTables, parses each
 * non-comment line into a key and the rest of the line, then fills the row in the fixed order
 * string, integer, boolean. On SLES 9 to 11, the two system ID limits come from differently named
 * keys, which isSLESversion9to11 detects from /etc/SuSE-release. Failures to open or read the
 * file, or any other exception, replace the result with a single error message.
 */
package linux.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class LoginDefsV1 extends CollectorV2 {

	/**
	 * The version of this collector.
	 */
	private static final int RELEASE = 4;

	/*
	 * table names.
	 */
	private static final String TABLENAME[] = {"LINUX_LOGIN_DEFS_V1",
												"LINUX_MOTD_FILE_V1"};

	/**
	 * A description of what this Collector does.
	 */
	private static final String DESCRIPTION = "Description: Returns the login settings on Linux. " +
			"Collects the defined attributes of /etc/login.defs for Linux.";

	/**
	 * The OS compatible with this collector
	 */
	private static final String COMPATIBLE_OS[] = { "Linux" };

	/*
	 * each columns for each table.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION = {
			{

					new CollectorTable.Column("MAIL_DIR",12,255),
					new CollectorTable.Column("USERDEL_CMD",12,255),
					new CollectorTable.Column("CONSOLE",12,255),
					new CollectorTable.Column("SULOG_FILE",12,255),
					new CollectorTable.Column("ISSUE_FILE",12,255),
					new CollectorTable.Column("TTYTYPE_FILE",12,255),
					new CollectorTable.Column("FTMP_FILE",12,255),
					new CollectorTable.Column("NOLOGINS_FILE",12,255),
					new CollectorTable.Column("SU_NAME",12,255),
					new CollectorTable.Column("QMAIL_DIR",12,255),
					new CollectorTable.Column("MAIL_FILE",12,255),
					new CollectorTable.Column("HUSHLOGIN_FILE",12,255),
					new CollectorTable.Column("NOLOGIN_STR",12,255),
					new CollectorTable.Column("ENV_TZ",12,255),
					new CollectorTable.Column("ENV_HZ",12,255),
					new CollectorTable.Column("ENV_SUPATH",12,255),
					new CollectorTable.Column("ENV_PATH",12,255),
					new CollectorTable.Column("TTYGROUP",12,255),
					new CollectorTable.Column("CRACKLIB_DICTPATH",12,255), 
					new CollectorTable.Column("CHFN_RESTRICT",12,4), 
					new CollectorTable.Column("LOGIN_STRING",12,255),
					new CollectorTable.Column("CONSOLE_GROUPS",12,255),
					new CollectorTable.Column("ENVIRON_FILE",12,255),
					new CollectorTable.Column("ENV_ROOTPATH",12,255),
					new CollectorTable.Column("PASS_MAX_DAYS",4,0),
					new CollectorTable.Column("PASS_MIN_DAYS",4,0),
					new CollectorTable.Column("PASS_MIN_LEN",4,0),
					new CollectorTable.Column("PASS_WARN_AGE",4,0),
					new CollectorTable.Column("PASS_CHANGE_TRIES",4,0),
					new CollectorTable.Column("PASS_MAX_LEN",4,0),
					new CollectorTable.Column("FAIL_DELAY",4,0),
					new CollectorTable.Column("UID_MIN",4,0),
					new CollectorTable.Column("UID_MAX",4,0),
					new CollectorTable.Column("GID_MIN",4,0),
					new CollectorTable.Column("GID_MAX",4,0),
					new CollectorTable.Column("TTYPERM",4,0), 
					new CollectorTable.Column("ERASECHAR",4,0),
					new CollectorTable.Column("KILLCHAR",4,0),
					new CollectorTable.Column("UMASK",4,0),
					new CollectorTable.Column("LOGIN_RETRIES",4,0),
					new CollectorTable.Column("LOGIN_TIMEOUT",4,0),
					new CollectorTable.Column("SYS_UID_MAX",4,0),
					new CollectorTable.Column("SYS_GID_MAX",4,0),
					new CollectorTable.Column("PASS_ALWAYS_WARN",5,0), 
					new CollectorTable.Column("FAILLOG_ENAB",5,0), 
					new CollectorTable.Column("CREATE_HOME",5,0), 
					new CollectorTable.Column("DIALUPS_CHECK_ENAB",5,0), 
					new CollectorTable.Column("LOG_UNKFAIL_ENAB",5,0), 
					new CollectorTable.Column("LOG_OK_LOGIN",5,0), 
					new CollectorTable.Column("LASTLOG_ENAB",5,0), 
					new CollectorTable.Column("MAIL_CHECK_ENAB",5,0), 
					new CollectorTable.Column("OBSCURE_CHECK_ENAB",5,0), 
					new CollectorTable.Column("PORTTIME_CHECK_ENAB",5,0), 
					new CollectorTable.Column("QUOTAS_ENAB",5,0), 
					new CollectorTable.Column("SYSLOG_SU_ENAB",5,0), 
					new CollectorTable.Column("SYSLOG_SG_ENAB",5,0), 
					new CollectorTable.Column("SU_WHEEL_ONLY",5,0), 
					new CollectorTable.Column("CHFN_AUTH",5,0), 
					new CollectorTable.Column("MD5_CRYPT_ENAB",5,0), 
					new CollectorTable.Column("DEFAULT_HOME",5,0)},
			{
					new CollectorTable.Column("MOTD_FILE",12,255)
			}
	};

	/**
	 * If this file is absent, executeV2 logs a warning and returns both tables with only their
	 * header rows.
	 */
	private static final String LINUX_DEFAULT_FILE = "/etc/login.defs";

	/* string column of table */
	private static final String[] STRING_COLUMN = { "MAIL_DIR","USERDEL_CMD","CONSOLE",
		    "SULOG_FILE","ISSUE_FILE","TTYTYPE_FILE","FTMP_FILE","NOLOGINS_FILE",
		    "SU_NAME","QMAIL_DIR","MAIL_FILE","HUSHLOGIN_FILE","NOLOGIN_STR",
		    "ENV_TZ","ENV_HZ","ENV_SUPATH","ENV_PATH","TTYGROUP",
		    "CRACKLIB_DICTPATH",
		    "CHFN_RESTRICT",
		    "LOGIN_STRING",
		    "CONSOLE_GROUPS",
		    "ENVIRON_FILE","ENV_ROOTPATH"};
	/* integer column of table */
	private static final String[] INTEGER_COLUMN = { "PASS_MAX_DAYS","PASS_MIN_DAYS",
		    "PASS_MIN_LEN","PASS_WARN_AGE","PASS_CHANGE_TRIES","PASS_MAX_LEN",
		    "FAIL_DELAY","UID_MIN","UID_MAX","GID_MIN","GID_MAX", "TTYPERM","ERASECHAR",
		    "KILLCHAR","UMASK", "LOGIN_RETRIES","LOGIN_TIMEOUT", "SYS_UID_MAX","SYS_GID_MAX"};
	/* boolean column of table */
	private static final String[] BOOLEAN_COLUMN = { "PASS_ALWAYS_WARN",
		    "FAILLOG_ENAB", "CREATE_HOME", "DIALUPS_CHECK_ENAB", "LOG_UNKFAIL_ENAB",
		    "LOG_OK_LOGIN", "LASTLOG_ENAB", "MAIL_CHECK_ENAB", "OBSCURE_CHECK_ENAB",
		    "PORTTIME_CHECK_ENAB", "QUOTAS_ENAB", "SYSLOG_SU_ENAB", "SYSLOG_SG_ENAB",
		    "SU_WHEEL_ONLY", "CHFN_AUTH", "MD5_CRYPT_ENAB", "DEFAULT_HOME" };
	/**
	 * Wrapped in Short for the boolean columns: 1 when the value is "yes", 0 otherwise.
	 */
	private static final short TRUE=1;
	private static final short FALSE=0;


	/**
	 * Returns the OS that this collector is compatible with.
	 *
	 * @return Array of Strings - the compatible operating systems.
	 */
	public java.lang.String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	/**
	 * Returns the version of this collector.
	 */
	public int getReleaseNumber() {
		return RELEASE;
	}

	/**
	 * Returns a description of what this collector does.
	 */
	public java.lang.String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Returns the parameters needed by this collector
	 */
	public Vector getParameters() {
		return new Vector();
	}

	public CollectorTable[] getTables() {
		  // New tables are built on each call, and TABLENAME[i] pairs by position with
		  // TABLE_DEFINITION[i], so both arrays must keep the same length and order.
		  CollectorTable[] tables= new CollectorTable[TABLENAME.length];
		  for (int i=0;i< TABLENAME.length;i++) {
			  tables[i]=new CollectorTable(TABLENAME[i]);
		  }
		  for (int i=0;i< TABLENAME.length;i++) {
			for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
			  tables[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		  }
		  return tables;
	}


	/**
	 * Run this command.
	 */
	public com.ibm.jac.Message[] executeV2() {

		BufferedReader input = null;

		entry(this,"executeV2");

        // Each table gets one Message, and its first data row is the array of column names.
        Message[] stats = new Message[TABLENAME.length];
		Vector[] columns = new Vector[TABLENAME.length];
		CollectorV2.CollectorTable[] tables = getTables();

		// These stay -1 unless found. Only the first table has these names, so they end up as
		// positions in record1.
		int SYS_UID_MAX_INDEX = -1;
		int SYS_GID_MAX_INDEX = -1;
		for (int i=0;i<TABLENAME.length;i++) {
			stats[i] = new Message(TABLENAME[i]);
		    columns[i] = tables[i].getColumns();
		    String[] headers = new String[columns[i].size()];
			for(int j=0;j<columns[i].size();j++)
			{
				headers[j] = ((CollectorV2.CollectorTable.Column)columns[i].elementAt(j)).getName();
				if ("SYS_UID_MAX".equals(headers[j]))
					SYS_UID_MAX_INDEX = j;
				if ("SYS_GID_MAX".equals(headers[j]))
					SYS_GID_MAX_INDEX = j;
					
			}		    
		    stats[i].getDataVector().addElement(headers);
		}

		File login_defs = new File(LINUX_DEFAULT_FILE);
	    // A key that appears twice in the file keeps its last value.
	    HashMap keyvalue = new HashMap();

	    try {

	    	if (login_defs.exists()) {

	    		try {
	    			input = new BufferedReader(new FileReader(login_defs));
	    		} catch (Exception e) {
	    			stackTrace(e,this,"executeV2");
	    			exit(this,"executeV2");
	    			// Failing to open the file returns only this error, with no table data.
	    			return new Message[] {
	    							  errorMessage("HCVHC0001E",
	    										   "com.ibm.jac.msg.CollectorMessages",
	    										   "An error occurred opening the file {0}.",
	    										   new Object[] {LINUX_DEFAULT_FILE})};
	    		}

	    		String line;
	    		while((line = input.readLine()) != null){
	    			line = line.trim();
	    			// skip comment lines and lines too short to hold a key/value pair
	    			if( line.length() > 1 && !line.startsWith("#") ) {
	    			    StringTokenizer st = new StringTokenizer(line);
	    			    try {
	    			    	String key = st.nextToken().trim();
	    			    	// An empty delimiter set returns the rest of the line. So "ENV_PATH
	    			    	// PATH=/bin:/usr/bin" gives key ENV_PATH and value
	    			    	// "PATH=/bin:/usr/bin".
	    			    	String value = st.nextToken("").trim();
	    			    	keyvalue.put(key,  value);
	    			    } catch(NoSuchElementException e) {
	    			    	// A line with only a key has no second token and is skipped.
	    			    	continue;
	    			    }
	    			}
	    		}

	    		// recordcount walks the columns in the same order as TABLE_DEFINITION (strings,
	    		// then integers, then booleans), so the three arrays must match that order and
	    		// count. Keys the file lacks stay null.
	    		Object[] record1 = new Object[columns[0].size()];
	    		int recordcount = 0;
	    		for(int i=0;i<STRING_COLUMN.length;i++) {
	    			record1[recordcount++] = keyvalue.get(STRING_COLUMN[i]);
	    		}
	    		for(int i=0;i<INTEGER_COLUMN.length;i++) {
	    			try {
	    				// Integer.decode reads octal and hex, so UMASK 022 becomes 18. The index
	    				// has already been advanced when decode fails, so a bad value leaves its
	    				// column null without shifting later columns.
	    				record1[recordcount++] = keyvalue.get(INTEGER_COLUMN[i]) != null? Integer.decode((String)keyvalue.get(INTEGER_COLUMN[i])): null;
	    			} catch(NumberFormatException e) {
	    				continue;
	    			}
	    		}
	    		// SLES 9 to 11 name these keys SYSTEM_UID_MAX and SYSTEM_GID_MAX
	    		if (isSLESversion9to11())
	    		{
	    			// Overwrites the values filled from SYS_UID_MAX and SYS_GID_MAX. These decodes
	    			// are not guarded, so a bad number reaches the general catch and the collector
	    			// returns HCVHC0000E.
	    			if ((SYS_UID_MAX_INDEX != -1) && (SYS_GID_MAX_INDEX != -1))
	    			{
	    				record1[SYS_UID_MAX_INDEX] = keyvalue.get("SYSTEM_UID_MAX") != null? Integer.decode((String)keyvalue.get("SYSTEM_UID_MAX")): null;
	    				record1[SYS_GID_MAX_INDEX] = keyvalue.get("SYSTEM_GID_MAX") != null? Integer.decode((String)keyvalue.get("SYSTEM_GID_MAX")): null;	    			
	    			}
	    		}
	    			
	    		for(int i=0;i<BOOLEAN_COLUMN.length;i++) {
	    			// Matches "yes" in any case. Any other value such as "no" or "true" gives 0,
	    			// and a missing key gives null.
	    			record1[recordcount++] = keyvalue.get(BOOLEAN_COLUMN[i]) != null?
	    							         ("yes".equalsIgnoreCase((String)keyvalue.get(BOOLEAN_COLUMN[i])) ? new Short(TRUE):new Short(FALSE)):null;
	    		}

	    		stats[0].getDataVector().addElement(record1);

	    		/*
	    		 * Check MOTD_FILE column value and make second table.
	    		 */
	    		String line_motd = (String)keyvalue.get("MOTD_FILE");
	    		if (line_motd != null && line_motd.trim().length() > 0) {
	    			// Each colon-separated path becomes its own row, so
	    			// "/etc/motd:/etc/motd.local" yields two rows.
	    			StringTokenizer tokenizer = new StringTokenizer(line_motd,":");
			        while (tokenizer.hasMoreTokens()) {
			        	Object[] record2 = new Object[columns[1].size()];
			        	record2[0] = tokenizer.nextToken();
    	    			stats[1].getDataVector().addElement(record2);
			        }
	    		}

	    	} else {
	    		logMessage("HCVHC0011W",
	    				   "com.ibm.jac.msg.CollectorMessages",
	    				   "File {0} does not exist.",
	    				   new Object[] { LINUX_DEFAULT_FILE });
	    	}

          } catch (FileNotFoundException e) {
			  stackTrace(e,this,"executeV2");
			  exit(this,"executeV2");
    	      return new Message[] {
                               errorMessage("HCVHC0001E",
                                            "com.ibm.jac.msg.CollectorMessages",
                                            "An error occurred opening the file {0}.",
                                            new Object[] {LINUX_DEFAULT_FILE})};
	      } catch (IOException e) {
	          stackTrace(e,this,"executeV2");
	          exit(this,"executeV2");
	    	  return new Message[] {
	                               errorMessage("HCVHC0002E",
	                                            "com.ibm.jac.msg.CollectorMessages",
	                                            "An error occurred reading the file {0}.",
	                                            new Object[] {LINUX_DEFAULT_FILE})};
	      } catch (Exception e) {
	          // Any other exception, including a decode failure above, becomes one message naming
	          // the exception class.
	          stackTrace(e,this,"executeV2");
	          exit(this,"executeV2");
	    	  return new Message[] {
		                           errorMessage("HCVHC0000E",
		                                        "com.ibm.jac.msg.CollectorMessages",
		                                        "The {0} collector encountered an exception in the {1} method.The exception that was not handled: {2}",
		                                        new Object[] {"linux.any.LoginDefsV1",
		            		                                  "executeV2",
		                                                      e.getClass().getName()})};
	      } finally {
	          try {
	        	  // Runs on every path, including early returns; a failure while closing is
	        	  // ignored.
	        	  if (input != null)
	        		  input.close();
	          } catch (Exception innerException) {
	          }
	      }

	      exit(this,"executeV2");

	      // With the file present, the first table holds headers plus one data row and the second
	      // holds headers plus one row per MOTD entry.
	      return stats;
	}
	
	/**
	 * Reads only the first line of /etc/SuSE-release and drops the text from "(" on. For example
	 * "SUSE Linux Enterprise Server 10 (x86_64)" becomes "...Server 10", which ends in "10", so
	 * the result is true.
	 */
	private boolean isSLESversion9to11()
	{
	    boolean isSLESversion9to11 = false;
	    BufferedReader in = null;
	 	try
	 	{
 			File file = new File("/etc/SuSE-release");
 			if (file.exists())
 			{
			    in = new BufferedReader(new FileReader(file));
			    String version = null;
			    if ((version = in.readLine()) != null)
			    {
			    	version = version.trim();
			    	// The test is > 0, so a line that starts with "(" is left uncut.
			    	if (version.indexOf('(') > 0)
			    		version = version.substring(0, version.indexOf('(')).trim();
			    	// Matches by suffix only, comparing the end of the trimmed text.
			    	if (version.length() != 0)
			    		if (version.endsWith("9") || version.endsWith("10") || version.endsWith("11"))
			    			isSLESversion9to11 = true;
			    }
 			}
	 	}
	 	catch(Exception e) {}
	 	finally
	 	{
	 		// A missing file, an empty file or any exception all leave the result false.
	 		try {if (in != null) in.close(); } catch (Exception e) {}
	 	}
		return isSLESversion9to11;
	}
}
