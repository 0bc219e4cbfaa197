/*
 * Stores and reads URI labels in a SQLite table labels(uri, label). The no-argument constructor
 * creates a temporary database, creates the table and prepares a batched insert; insert queues
 * rows, and flush writes the rest and commits. The File constructor opens an existing database for
 * lookups. getLabels and contains check a per-URI map before they query the table.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.rdfslice.structures.MaxSizeHashMap;
import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteOpenMode;

public class LabelDAO {

	private final static String CREATE_SCRIPT = "create table labels(uri varchar(200), label varchar(1000)); CREATE INDEX jci1 ON labels(uri);";
	Connection conn = null;
	File file = null;
	/**
	 * Counts the rows queued since the last executeBatch.
	 */
	private long batchLenght = 0;
	private static int BATCH_SIZE = 10000;
	PreparedStatement statement = null;

	/**
	 * Lookup cache filled by getLabels; it also holds null for URIs that have no rows.
	 */
	MaxSizeHashMap<String, String> labels = new MaxSizeHashMap<String, String>(
			1000);

	public LabelDAO(File indexFile) throws Exception {
		init(indexFile);
	}

	public LabelDAO() throws Exception {

		init();
	}

	public void init(File indexFile) throws Exception {
		file = indexFile;
		// No insert statement is prepared here; insert needs the one that only init() prepares.
		conn = getNewConnection(indexFile.getPath(), false, false);
	}

	public void init() throws Exception {

		// file to store the labels
		File labelFile = File.createTempFile("label", "idx");

		file = labelFile;

		// create connection
		conn = getNewConnection(labelFile.getPath(), false, false);
		// create empty table
		executeUpdate(conn, CREATE_SCRIPT);

		statement = conn.prepareStatement("insert into labels values(?,?)");
	}

	/**
	 * Queues a row and executes the batch every BATCH_SIZE rows. Autocommit is off, so the rows
	 * are committed only by flush. Example: 25000 inserts execute two batches of 10000 here and
	 * leave 5000 for flush.
	 */
	public void insert(String uri, String label) throws SQLException {

		statement.setString(1, uri);
		statement.setString(2, label);
		statement.addBatch();
		batchLenght++;

		if (batchLenght == BATCH_SIZE) {
			statement.executeBatch();
			batchLenght = 0;
		}

	}

	/**
	 * Joins all label values stored for uri with commas. Example: the rows "a" and "b" give "a,b",
	 * and no rows give null, which makes IndexBuilder fall back to the ontology model. The rows
	 * come in whatever order SQLite returns them.
	 */
	public String getLabels(String uri) throws Exception {

		ResultSet rs = null;
		PreparedStatement isCheckedStatement = conn
				.prepareStatement("Select label from labels where uri=?");

		try {

			if (labels.containsKey(uri)) {
				return labels.get(uri);
			} else {
				isCheckedStatement.setString(1, uri);
				rs = isCheckedStatement.executeQuery();
				String uriLabels = null;
				while (rs.next()) {

					// if null
					if (uriLabels == null) {
						uriLabels = "";
					}

					uriLabels += rs.getString(1);
					uriLabels += ",";
				}
				if (uriLabels != null) {
					uriLabels = uriLabels.substring(0, uriLabels.length() - 1);
				}
				isCheckedStatement.close();
				labels.put(uri, uriLabels);
				return uriLabels;
			}
		} finally {
			isCheckedStatement.close();
			if (rs != null) {
				rs.close();
			}
		}
	}

	public boolean contains(String uri) throws Exception {

		// A cached null does not count as found, so the table is queried again for that URI.
		if (labels.get(uri) != null) {
			return true;
		}
		ResultSet rs = null;
		PreparedStatement isCheckedStatement = conn
				.prepareStatement("Select * from labels where uri=?");

		try {
			isCheckedStatement.setString(1, uri);
			rs = isCheckedStatement.executeQuery();

			if (rs.next()) {
				return true;
			}
		} finally {
			isCheckedStatement.close();
			if (rs != null) {
				rs.close();
			}
		}
		return false;
	}

	/**
	 * execute simple sql command
	 * 
	 * @param connection
	 *            the connection to use
	 * @param command
	 *            the sql command
	 * @throws SQLException
	 */
	public void executeUpdate(Connection connection, String command) throws SQLException {
		Statement statement = connection.createStatement();
		statement.setQueryTimeout(30); // set timeout to 30 sec.

		statement.executeUpdate(command);
		statement.close();
	}

	/**
	 * Opens a SQLite connection that favours speed over durability: synchronous writes and the
	 * journal are turned off. Autocommit and read-only mode are set from the arguments.
	 */
	public static Connection getNewConnection(String dbPath, boolean autoCommit,
			boolean readOnly) throws ClassNotFoundException, SQLException {
		Class.forName("org.sqlite.JDBC");
		SQLiteConfig config = new SQLiteConfig();

		if (readOnly) {
			config.setOpenMode(SQLiteOpenMode.READONLY);
			config.setReadOnly(readOnly);
		}
		config.setSynchronous(SQLiteConfig.SynchronousMode.OFF);
		config.enableFullSync(false);
		config.enableCaseSensitiveLike(false);
		config.setSharedCache(true);
		config.enforceForeignKeys(false);
		config.setReadUncommited(true);
		config.setJournalMode(SQLiteConfig.JournalMode.OFF);

		Connection connection = DriverManager.getConnection("jdbc:sqlite:"
				+ dbPath, config.toProperties());


		connection.setAutoCommit(autoCommit);

		connection.setReadOnly(readOnly);
		return connection;
	}

	/**
	 * Executes the queued rows and commits. Afterwards statement is null, so further calls do
	 * nothing.
	 */
	public void flush() throws SQLException {
		if (statement != null) {
			statement.executeBatch();
			statement = null;
			conn.commit();
		}
	}

}
