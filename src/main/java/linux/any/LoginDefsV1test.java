/*
 * Runs the stock collector under renamed tables, replacing "_V" with "_T" in each name. The names
 * are computed once in the constructor and reused both for table definitions and for the messages
 * executeV2 returns.
 */
package linux.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

public class LoginDefsV1test extends LoginDefsV1 {

	private String[] tableNames = null;

	private String modifyTableName(String tableName)
	{
		// LINUX_LOGIN_DEFS_V1 keeps the text up to "_", adds "T", then appends what follows "V",
		// giving LINUX_LOGIN_DEFS_T1.
		int idx=tableName.lastIndexOf("_V");

		if (idx==-1) {
			// With no "_V", the first character is replaced by "$".
			return "$"+tableName.substring(1);
		}
		StringBuffer sb=new StringBuffer();

		sb.append(tableName.substring(0,idx+1));
		sb.append("T");
		sb.append(tableName.substring(idx+2));
		return sb.toString();
	}

	public LoginDefsV1test()
	{
		CollectorV2.CollectorTable[] stockTables=super.getTables();

		tableNames=new String[stockTables.length];

		for (int i=0;i< stockTables.length;i++) {
			tableNames[i]=modifyTableName(stockTables[i].getTableName());
		}
	}

	public CollectorTable[] getTables()
	{
		CollectorTable[] stockTables=super.getTables();
		CollectorTable[] newTables=new CollectorTable[stockTables.length];

		for (int i=0;i<newTables.length;i++) {
			newTables[i]=new CollectorTable(tableNames[i]);
			for (int j=0;j< stockTables[i].getColumns().size();j++) {
				newTables[i].addColumn((CollectorTable.Column)stockTables[i].getColumns().get(j));
			}
		}
		return newTables;
	}

	public Message[] executeV2()
	{
		Message[] stockMessages=super.executeV2();

		for (int i=0;i< stockMessages.length;i++) {
			// The error paths return one message, so only index 0 is checked. An ERROR_LOG message
			// keeps its name.
			if (!stockMessages[i].getTable().equals("ERROR_LOG")) {
				stockMessages[i].setTable(tableNames[i]);
			}
		}
		return stockMessages;
	}
}
