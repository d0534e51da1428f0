/*
 * Runs LoginDefsV1 and its test variant against login.defs content written by each test, checking
 * parsed values, table names and error output. Every test overwrites the real /etc/login.defs and
 * /etc/SuSE-release, so it needs write access to /etc. Before each test both files are saved as
 * bytes, or as null when absent. After each test they are written back or deleted to match. A
 * present SuSE-release switches parsing to the SYSTEM_UID_MAX and SYSTEM_GID_MAX keys.
 */
package linux.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the collectors as the host does, on a /etc/login.defs (and /etc/SuSE-release) written by
 * each test; the machine's own files are put back afterwards.
 */
public class LoginDefsCollectorTest
{
	private static final File LOGIN_DEFS = new File("/etc/login.defs");
	private static final File SUSE_RELEASE = new File("/etc/SuSE-release");
	/**
	 * Each line covers one parsing case: a comment, a key with no value, a tab separator, a
	 * non-numeric number, octal and hex numbers, mixed-case booleans, and a colon list with an
	 * empty entry.
	 */
	private static final String SAMPLE = "# comment line\n"
			+ "FAILLOG_ENAB\n"
			+ "MAIL_DIR\t/var/mail\n"
			+ "PASS_MAX_DAYS 99999\n"
			+ "PASS_MIN_DAYS often\n"
			+ "PASS_MIN_LEN 5\n"
			+ "SYS_UID_MAX 999\n"
			+ "UMASK\t022\n"
			+ "KILLCHAR 0x15\n"
			+ "SYSTEM_UID_MAX 499\n"
			+ "LOG_OK_LOGIN YeS\n"
			+ "SYSLOG_SU_ENAB no\n"
			+ "MOTD_FILE /etc/motd::/etc/motd.local\n";
	private byte[] savedLoginDefs;
	private byte[] savedSuseRelease;

	@Before
	public void saveMachineFiles() throws IOException
	{
		savedLoginDefs = read(LOGIN_DEFS);
		savedSuseRelease = read(SUSE_RELEASE);
	}

	@After
	public void restoreMachineFiles() throws IOException
	{
		restore(LOGIN_DEFS, savedLoginDefs);
		restore(SUSE_RELEASE, savedSuseRelease);
	}

	@Test
	public void readsStringIntegerBooleanAndMotdKeys() throws Exception
	{
		write(LOGIN_DEFS, SAMPLE);
		SUSE_RELEASE.delete();
		Message[] messages = run(new LoginDefsV1());

		// One header row plus one data row in the settings table, then a separate MOTD table.
		assertEquals(2, messages.length);
		assertEquals("LINUX_LOGIN_DEFS_V1", messages[0].getTable());
		assertEquals(2, messages[0].getDataVector().size());
		assertEquals("/var/mail", value(messages[0], "MAIL_DIR"));
		assertNull(value(messages[0], "USERDEL_CMD"));
		assertEquals(new Integer(99999), value(messages[0], "PASS_MAX_DAYS"));
		// A value that is not a number gives null rather than an error when SuSE-release is
		// absent.
		assertNull(value(messages[0], "PASS_MIN_DAYS"));
		assertEquals(new Integer(5), value(messages[0], "PASS_MIN_LEN"));
		assertEquals(new Integer(999), value(messages[0], "SYS_UID_MAX"));
		// 022 is read as octal (2×8+2 = 18), and 0x15 as hex (1×16+5 = 21).
		assertEquals(new Integer(18), value(messages[0], "UMASK"));
		assertEquals(new Integer(21), value(messages[0], "KILLCHAR"));
		// YeS matches without regard to case and becomes Short 1; no becomes 0.
		assertEquals(new Short((short)1), value(messages[0], "LOG_OK_LOGIN"));
		assertEquals(new Short((short)0), value(messages[0], "SYSLOG_SU_ENAB"));
		assertNull(value(messages[0], "FAILLOG_ENAB"));

		assertEquals("LINUX_MOTD_FILE_V1", messages[1].getTable());
		// The header plus two paths: the empty segment between the two colons adds no row.
		assertEquals(3, messages[1].getDataVector().size());
		assertEquals("/etc/motd", ((Object[])messages[1].getDataVector().get(1))[0]);
		assertEquals("/etc/motd.local", ((Object[])messages[1].getDataVector().get(2))[0]);
	}

	@Test
	public void missingFileGivesHeaderRowsOnly() throws Exception
	{
		LOGIN_DEFS.delete();
		Message[] messages = run(new LoginDefsV1());

		assertEquals(2, messages.length);
		// With no login.defs each table still carries its header row.
		assertEquals(1, messages[0].getDataVector().size());
		assertEquals(1, messages[1].getDataVector().size());
	}

	@Test
	public void slesTakesSystemUidAndGidMaxAndReportsBadNumbers() throws Exception
	{
		write(SUSE_RELEASE, "SUSE Linux Enterprise Server 10 (x86_64)\nVERSION = 10\n");
		write(LOGIN_DEFS, "SYS_UID_MAX 999\nSYSTEM_UID_MAX 499\nSYSTEM_GID_MAX 399\n");
		Message[] messages = run(new LoginDefsV1());
		// On SLES, SYSTEM_UID_MAX 499 wins over SYS_UID_MAX 999.
		assertEquals(new Integer(499), value(messages[0], "SYS_UID_MAX"));
		assertEquals(new Integer(399), value(messages[0], "SYS_GID_MAX"));

		write(LOGIN_DEFS, "SYSTEM_UID_MAX many\nSYSTEM_GID_MAX 399\n");
		messages = run(new LoginDefsV1());
		// A bad SLES number replaces both tables with a single ERROR_LOG message.
		assertEquals(1, messages.length);
		assertEquals("ERROR_LOG", messages[0].getTable());
		assertEquals("HCVHC0000E", ((Object[])messages[0].getDataVector().get(0))[0]);
	}

	@Test
	public void testVariantRenamesTablesButNotErrorLog() throws Exception
	{
		write(LOGIN_DEFS, SAMPLE);
		SUSE_RELEASE.delete();
		Message[] stock = run(new LoginDefsV1());
		Message[] renamed = run(new LoginDefsV1test());

		assertEquals("LINUX_LOGIN_DEFS_T1", renamed[0].getTable());
		assertEquals("LINUX_MOTD_FILE_T1", renamed[1].getTable());
		// The rows must match exactly, so only the table names differ between the variants.
		for (int i = 0; i < stock.length; i++)
		{
			assertEquals(stock[i].getDataVector().size(), renamed[i].getDataVector().size());
			for (int j = 0; j < stock[i].getDataVector().size(); j++)
				assertTrue(Arrays.equals((Object[])stock[i].getDataVector().get(j), (Object[])renamed[i].getDataVector().get(j)));
		}

		write(SUSE_RELEASE, "SUSE Linux Enterprise Server 11 (x86_64)\n");
		write(LOGIN_DEFS, "SYSTEM_UID_MAX many\n");
		assertEquals("ERROR_LOG", run(new LoginDefsV1test())[0].getTable());
	}

	@Test
	public void descriptionComesFromMessagesBundle()
	{
		String description = ResourceBundle.getBundle("linux.any.LoginDefsV1Messages").getString("description");
		assertTrue(description.startsWith("Description: Returns the login settings on a Linux system."));
	}

	private static Message[] run(CollectorV2 collector) throws Exception
	{
		collector.start();
		return collector.executeV2();
	}

	private static Object value(Message message, String column)
	{
		// Row 0 holds column names and row 1 the values. A column missing from the header makes
		// indexOf return -1 and the lookup throw.
		Object[] headers = (Object[])message.getDataVector().get(0);
		Object[] row = (Object[])message.getDataVector().get(1);
		assertEquals(headers.length, row.length);
		return row[Arrays.asList(headers).indexOf(column)];
	}

	private static byte[] read(File file) throws IOException
	{
		return file.exists() ? Files.readAllBytes(file.toPath()) : null;
	}

	private static void write(File file, String text) throws IOException
	{
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static void restore(File file, byte[] content) throws IOException
	{
		// Null means the file did not exist before the test, so it is removed.
		if (content == null)
			Files.deleteIfExists(file.toPath());
		else
			Files.write(file.toPath(), content);
	}
}
