/*
 * Builds and reads a SQLite store of serialized entities. A plain table holds each entity's URI,
 * key sentences, serialized data and rank, and an FTS4 index over the key sentences sits on top of
 * it. Callers open a connection, create the table, insert rows, then create and rebuild the index
 * so it picks up the rows already there. getSCCs runs a keyword search through GetSCCIterator and
 * turns each row back into an SCC that carries its rank.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.dbtrends.scc.dao.Instatiator;
import org.dbtrends.scc.dao.ResultSet;
import org.dbtrends.scc.dao.ResultSetIterable;
import org.dbtrends.scc.dao.ResultSetIterator;
import org.dbtrends.scc.dao.SCCReadDAO;
import org.dbtrends.utils.EntitySCCSerializationUtil;
import org.sqlite.SQLiteConfig;

public class CreateDatabase {
	
	public static final String ENTITY_TABLE = "ENTITY_TABLE";
	/**
	 * Must equal ENTITY_TABLE plus "_INDX", because createTableIndexes and rebuildFTSIndex build
	 * that name by concatenation while GetSCCIterator queries this constant.
	 */
	public static final String ENTITY_TABLE_FTS4 = "ENTITY_TABLE_INDX";
	public static final String ENTITY_FILE = "entities.idx";
	public static final String ENTITY_FILE_RANKED = "entities_ranked.idx";
	
	
	/**
	 * Creates the entity table in a fixed file; any failure prints the trace and ends the process
	 * with status 1.
	 */
	public static void main(String[] args){
		
		 Connection conn = null;
	     try {
	    	conn = getNewConnection("d:/entities_ranked.idx", false);
			createDB(conn);
	     } catch (Exception e) {
	        e.printStackTrace();
	        System.out.println("Could not connect");
	        System.exit(1);
	     }
	}
	
	
	/**
	 * Trades durability for speed: with journaling and synchronous writes off, SQLite keeps no
	 * rollback journal and does not wait for disk flushes, and uncommitted reads are allowed.
	 */
	public static Connection getAsyncConnection(String file, boolean readOnly) throws Exception{
		Class.forName("org.sqlite.JDBC");
		SQLiteConfig config  = new SQLiteConfig();
		config.setJournalMode(SQLiteConfig.JournalMode.OFF);
		config.setSynchronous(SQLiteConfig.SynchronousMode.OFF);
		config.setCacheSize(100);
		config.setReadUncommited(true);
		config.setReadOnly(readOnly);
		Connection connection = DriverManager.getConnection("jdbc:sqlite:"+file, config.toProperties());  
		return connection;
	}
	
	public static Connection getNewConnection(boolean readOnly) throws Exception{
		Class.forName("org.sqlite.JDBC");
		SQLiteConfig config  = new SQLiteConfig();
		if(readOnly)
			config.setReadOnly(true);
		// The file name is relative, so it resolves against the process's working directory.
		Connection connection = DriverManager.getConnection("jdbc:sqlite:"+ENTITY_FILE, config.toProperties());  
		return connection;
	}
	
	public static void createDB(Connection connection) throws Exception{		
        Statement statement = connection.createStatement();
        // The id column aliases the rowid, which the FTS4 index uses as its docid when it reads
        // rows from this table.
        statement.executeUpdate("create table "+ENTITY_TABLE+
        		"(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
        		"resourceURI TEXT, "+
        		"keysentences TEXT, "+
        		" data BLOB, "+
        		" rank double)"
        		);
         statement.close();
	}
	
	
	public static void insertEntity(Connection connection, String resourceURI,String keysentences, 
			byte[] entity, double rank) throws Exception{	
		PreparedStatement ps = null;
		try {
			String qs = "insert into "+ENTITY_TABLE+"(resourceURI, keysentences, data, rank) values (?,?,?,?);";
			ps = connection.prepareStatement(qs);
			ps.setString(1, resourceURI);	
			ps.setString(2, keysentences);	
			ps.setBytes(3, entity);
			ps.setDouble(4, rank);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("Erro inserting entity:"+resourceURI);
		} finally {
			if (ps != null)
				ps.close();
		}
	}
	
	
	public static Connection getNewConnection(String file, boolean readOnly) throws Exception{
		Class.forName("org.sqlite.JDBC");
		SQLiteConfig config  = new SQLiteConfig();
		if(readOnly)
			config.setReadOnly(true);
		Connection connection = DriverManager.getConnection("jdbc:sqlite:"+file, config.toProperties());  
		return connection;
	}
	
	
	/**
	 * External-content FTS4 table: it reads text from ENTITY_TABLE by column name and is not
	 * filled by inserts there. resourceURI is stored but not searchable. A failure is thrown, so
	 * no caller goes on without the index.
	 */
	public static void createTableIndexes(Connection connection){
		PreparedStatement ps = null;
		try {
			String qs = "CREATE VIRTUAL TABLE "+ENTITY_TABLE+"_INDX USING fts4(" +
					"content="+ENTITY_TABLE+", " +
					"resourceURI, keysentences, " +
					"notindexed=resourceURI"+
					");";
			ps = connection.prepareStatement(qs);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public static void rebuildFTSIndex(Connection connection){
		PreparedStatement ps = null;
		try {
			// The special 'rebuild' command reindexes every row ENTITY_TABLE holds at call time,
			// so it has to run after the inserts for them to become searchable; failures are only
			// printed.
			String q = "INSERT INTO "+ ENTITY_TABLE + "_INDX" + "("+ENTITY_TABLE +"_INDX) VALUES('rebuild');";
			ps = connection.prepareStatement(q);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	
	public static ResultSet<SCC> getSCCs(String keywords, Connection connection) throws Exception{	
		// A null keyword string makes GetSCCIterator return every row instead of only the
		// full-text matches.
		GetSCCIterator getSCC = new GetSCCIterator(keywords);
		SCCReadDAO<ResultSetIterator<SCC>, SCC> sccDAO = new SCCReadDAO<ResultSetIterator<SCC>, SCC>();
		// Each row's data blob is deserialized into the library SCC and wrapped in this package's
		// SCC, which also carries the row's rank.
		Instatiator<SCC> instantiator = new Instatiator<SCC>(){
			@Override
			public SCC instantiate(java.sql.ResultSet rs) throws Exception {				
				byte[] sccBytes = rs.getBytes("data");
				org.dbtrends.scc.SCC scc = (org.dbtrends.scc.SCC) EntitySCCSerializationUtil.read(sccBytes);
				double dbTrends = rs.getDouble("rank");
				SCC sccEx = new SCC(scc);
				sccEx.setDBtrends(dbTrends);
				return sccEx;
			}			
		};
		ResultSetIterator<SCC> it = sccDAO.get(getSCC, instantiator, connection);
		ResultSetIterable<SCC> iterable = new ResultSetIterable<SCC>(it);
		ResultSet<SCC> resultSet = new ResultSet<SCC>(iterable); 
		return resultSet;
	}
	
	
	public static Integer size(Connection liteConnection) throws Exception{
	    Statement statement = liteConnection.createStatement();		
		java.sql.ResultSet rs = statement.executeQuery("Select count(*) as count from "+ENTITY_TABLE);
		Integer size = 0;
		// The count arrives as text and is parsed; size stays 0 if no row comes back.
		if(rs.next()){
			size = new Integer(rs.getString("count"));
		}
		rs.close();
	    statement.close();
	    return size;    
	}	
	
	
}
