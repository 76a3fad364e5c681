/*
 * Moves app extract files between this node and a remote file server. Reads go over SFTP: the node
 * info for the org and user supplies host, port, user name, encrypted password and a base
 * directory, and the file under base/appextract/path is read fully into a byte array. Writes go
 * through a configuration service taken from the node context and land under an appextract folder.
 * The list overloads serialize or deserialize a list of maps and build the same relative folder
 * and file name from type, execution id, user, org, object data id and file index, so a list
 * written with a set of ids is read back with the same ids.
 */
package com.evravan.appextract.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.base.exception.BaseException;
import com.evravan.base.fileserver.service.IConfigurationService;
import com.evravan.base.security.ObjectUtils;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.vo.UserProfileVO;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class AppExtractFileServer {

	/**
	 * Delegates to the id-based overload with the profile's user and org ids; any failure,
	 * including a null profile, is rewrapped as an AppException naming this method.
	 */
	public byte[] readFromFileServer(String filePathName, UserProfileVO userProfileVO) throws AppException {
		byte[] fileData = null;
		try {

			fileData = readFromFileServer(filePathName, userProfileVO.getUserId(), userProfileVO.getOrgId());

		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException(this.getClass().getName(), "readFromFileServer", e.getMessage(), e);
		}
		return fileData;
	}

	public List<Map<String, Object>> readFromFileServer(String remoteFolderName, String type, int loggedUserId,
			int organizationId, int fileNumber, int executionId, int objectDataId) throws AppException {
		String filePathName = "";
		byte[] fileContent = null;
		ObjectUtils objectUtils = null;
		List<Map<String, Object>> dataMapList = null;
		try {

			objectUtils = new ObjectUtils();

			// For example folder "extracts", type "T", execution 7, user 3, org 2, object data 5
			// and file 0 give "extracts/T_7_3_2/5_3_2_0", the same path the list overload of
			// writeFileInServer builds.
			filePathName = remoteFolderName + "/" + type + "_" + executionId + "_" + loggedUserId + "_"
					+ organizationId + "/" + objectDataId + "_" + loggedUserId + "_" + organizationId + "_"
					+ fileNumber;

			fileContent = readFromFileServer(filePathName, loggedUserId, organizationId);

			if (fileContent != null) {
				// The cast is unchecked, so the bytes must hold a serialized List of Maps; a null
				// read leaves the result null.
				dataMapList = (List<Map<String, Object>>) objectUtils.deserializeObjectFromArray(fileContent);

			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "readFromFileServer", e.getMessage(), e);
		}
		return dataMapList;
	}

	/**
	 * Each call opens its own SSH session and SFTP channel and closes both before returning, so
	 * nothing is reused between reads.
	 */
	public byte[] readFromFileServer(String filePathName, int userId, int orgId) throws AppException {
		String remotePath = "";
		Session session = null;
		ChannelSftp channelSftp = null;
		JSch jsch = new JSch();
		Properties config = new Properties();
		PfmNodeInfoVO node = null;
		String password = "";
		InputStream inputStream = null;
		byte[] fileData = null;

		try {
			node = NodeContext.getFileServerNodeInfoVO(orgId, userId);
			// entity2 of the node info serves as the remote base directory.
			remotePath = node.getEntity2() + "/" + "appextract" + "/" + filePathName;
			System.out.println("remotePath" + remotePath);
			// entity3 is the login name and entity5 the port; a non-numeric entity5 throws
			// NumberFormatException, which the outer catch wraps.
			session = jsch.getSession(node.getEntity3(), node.getHostName(), Integer.parseInt(node.getEntity5()));
			config.put("StrictHostKeyChecking", "no");
			session.setConfig(config);
			// A decryption failure is only printed, and the session goes on with the password it
			// already holds.
			try {
				password = StringEncrypter.decrypt(node.getEntity4());
			} catch (BaseException baseException) {
				baseException.printStackTrace();
			}
			session.setPassword(password);
			session.connect();
			channelSftp = (ChannelSftp) session.openChannel("sftp");
			channelSftp.connect();
			inputStream = channelSftp.get(remotePath);
			fileData = IOUtils.toByteArray(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException(this.getClass().getName(), "readFromFileServer", e.getMessage(), e);
		} finally {
			IOUtils.closeQuietly(inputStream);
			if (channelSftp != null) {
				channelSftp.disconnect();
			}
			if (session != null) {
				session.disconnect();
			}
		}
		return fileData;
	}

	/**
	 * Loads the local file fully into memory and appends the user id to the remote name, so
	 * "report" for user 3 becomes "report_3".
	 */
	public void writeFileInServer(int userId, int orgId, String remoteFileName, String remoteFolderName,
			String localFilePath) throws AppException {
		File file = null;
		byte[] fileData = null;
		try {
			file = new File(localFilePath);
			fileData = FileUtils.readFileToByteArray(file);
			remoteFileName = remoteFileName + "_" + userId;
			writeFileInServer(userId, orgId, remoteFileName, remoteFolderName, fileData);

		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "writeFileInServer", e.getMessage(), e);
		}
	}

	/**
	 * The configuration service is looked up per call for the org and user, and the file goes
	 * under "appextract/" plus the given folder.
	 */
	private void writeFileInServer(int userId, int orgId, String remoteFileName, String remoteFolderName,
			byte[] serializedObject) throws AppException {
		String fileServerFilePath = "";
		try{
			fileServerFilePath = "appextract/" + remoteFolderName;
			IConfigurationService service = (IConfigurationService) NodeContext.getContext(orgId,"file",userId,"configuration");
			service.writeFile(remoteFileName, fileServerFilePath, serializedObject);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "writeFileInServer", exception.getMessage(), exception);
		}
	}

	public void writeFileInServer(int userId, int orgId, int executionId, String remoteFolderName,
			List<Map<String, Object>> dataMapList, int fileIndex, String type, int objectDataId) throws AppException {
		String remoteFileName = null;
		Serializable serializableObj = null;
		ObjectUtils objectUtils = null;
		byte[] serializedObject = null;

		try {
			
			objectUtils = new ObjectUtils();
			// The cast fails with ClassCastException, wrapped below, if the list implementation is
			// not Serializable.
			serializableObj = (Serializable)dataMapList;
			serializedObject = objectUtils.serializedObjectToArray(serializableObj);
			
			remoteFileName = objectDataId + "_" + userId + "_" + orgId + "_" + fileIndex;
			remoteFolderName = remoteFolderName + "/" + type + "_" + executionId + "_" + userId + "_"
					+ orgId;
			writeFileInServer(userId, orgId, remoteFileName, remoteFolderName, serializedObject);

		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "writeFileInServer", e.getMessage(), e);
		}
	}
}
