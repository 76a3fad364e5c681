/*
 * Starts a throwaway file server for the FTP tests and registers it as an app connection. Tests
 * call freePort, then start, then createConnection with the same port. start creates the /in,
 * /processed and /unprocessed folders under the root, then runs Apache MINA SSHD for "SFTP" or
 * Apache FtpServer for any other value, on localhost with one fixed user. The handle it returns
 * stops the server. createConnection writes a COR_APP_CONNECTIONS row with the same host, port,
 * credentials and folder paths.
 */
package com.evravan.appextract.ftpextract;

import com.evravan.appextract.TestSupport;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/** An FTP or SFTP server on loopback over a temp root holding /in, /processed and /unprocessed, and its app connection. */
final class FileServers {

	/**
	 * Both the servers' login checks and the connection row use these, so the app's login matches.
	 */
	static final String USER = "ftpuser";
	static final String PASSWORD = "ftppass";

	private FileServers() {
	}

	static int freePort() throws Exception {
		// Port 0 lets the operating system pick a free port, which is read back before the socket
		// closes.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Starts the server; the caller stops it with the returned handle. */
	static AutoCloseable start(String protocol, Path root, int port) throws Exception {
		// The folders are created before either server starts, so '/in', '/processed' and
		// '/unprocessed' in the connection row resolve under root.
		for (String dir : List.of("in", "processed", "unprocessed")) {
			Files.createDirectories(root.resolve(dir));
		}
		// Any protocol other than "SFTP" falls through to the FTP server below.
		if ("SFTP".equals(protocol)) {
			SshServer server = SshServer.setUpDefaultServer();
			server.setHost("localhost");
			server.setPort(port);
			server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
			server.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
			server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
			// Makes root the SFTP user's "/", so /in maps to root/in.
			server.setFileSystemFactory(new VirtualFileSystemFactory(root));
			server.start();
			return server::stop;
		}
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("localhost");
		listenerFactory.setPort(port);
		serverFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		// The FTP home is root, so FTP paths such as /in resolve under it.
		user.setHomeDirectory(root.toString());
		// Write permission lets the client move files into /processed and /unprocessed.
		user.setAuthorities(List.of(new WritePermission()));
		// The user manager is built with no properties file, so the user exists only after the
		// save below.
		serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		serverFactory.getUserManager().save(user);
		FtpServer server = serverFactory.createServer();
		server.start();
		return server::stop;
	}

	/** An FTP app connection to the server, its data mart a connection to the data-mart database. */
	static int createConnection(String name, String protocol, int port) throws Exception {
		// The data-mart connection is created first because the row needs its id.
		int dataMartId = TestSupport.createDatabaseConnection(name + "_MART", "POSTGRESQL", "datamart.url", 0);
		// INSERT ... SELECT takes the id of the endpoint named 'FTP' for both protocols;
		// FILE_PROTOCOL carries "FTP" or "SFTP". If no such endpoint exists, nothing is inserted
		// and get(0) throws.
		List<List<Object>> rows = TestSupport.query("repository.url",
				"INSERT INTO COR_APP_CONNECTIONS (APP_CONNECTION_NAME, DISPLAY_NAME, ENDPOINT_ID, DATA_MART_ID, HOST, PORT,"
						+ " FILE_PROTOCOL, USERNAME, PASSWORD, DEFAULT_DIRECTORY_PATH, PROCESSED_DIRECTORY_PATH,"
						+ " UNPROCESSED_DIRECTORY_PATH) SELECT ?, ?, ENDPOINT_ID, ?, 'localhost', ?, ?, ?, ?, '/in',"
						+ " '/processed', '/unprocessed' FROM COR_ENDPOINTS WHERE ENDPOINT_NAME = 'FTP' RETURNING APP_CONNECTION_ID",
				name, name, dataMartId, port, protocol, USER, PASSWORD);
		// The id is cast through Number because RETURNING may give any integer type.
		return ((Number) rows.get(0).get(0)).intValue();
	}
}
