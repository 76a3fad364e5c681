/*
 * Produces the XML text for published data objects. buildXMLContent returns a template with the
 * object's escaped details and placeholders for batch status, counts and records, and
 * buildExtractedRecordAsXML appends one <record> element for the result set's current row to a
 * caller's buffer. Callers fill the template by replacing the ##...## placeholders with the
 * collected records. Both methods wrap any exception in AppException.
 */
package com.evravan.appextract.util;

import com.evravan.appextract.contract.AppResultSet;
import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appplatform.exception.AppException;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class DataObjectPublisherTagBuilder {

	/**
	 * Builds the XML template with placeholders for the batch details and records.
	 * 
	 * @param dataObjectName
	 * @param displayName
	 * @param dataSyncMode
	 * @param description
	 * @param executionId
	 * @return
	 * @throws AppException
	 */
	public StringBuffer buildXMLContent(String dataObjectName, String displayName,
			String dataSyncMode, String description, int executionId) throws AppException {

		StringBuffer xmlContent = null;

		try {

			xmlContent = new StringBuffer();
			xmlContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			xmlContent.append("\n<dataObjectOutput>");
			xmlContent.append("\n\t<dataObjectDetails>");
			xmlContent.append("\n\t\t<dataObjectName>" + StringEscapeUtils.escapeXml(dataObjectName)
					+ "</dataObjectName>");
			xmlContent.append("\n\t\t<displayName>" + StringEscapeUtils.escapeXml(displayName) + "</displayName>");
			xmlContent.append(
					"\n\t\t<dataSyncMode>" + StringEscapeUtils.escapeXml(dataSyncMode) + "</dataSyncMode>");
			// A null description becomes an empty element; the other three values are passed to
			// escapeXml as given.
			description = description != null ? description : "";
			xmlContent.append(
					"\n\t\t<description>" + StringEscapeUtils.escapeXml(description) + "</description>");
			xmlContent.append("\n\t</dataObjectDetails>");
			xmlContent.append("\n\t<extractedBatchDetail>");
			// Placeholders are plain text and are not escaped, so a caller must replace each exact
			// token, such as ##currentBatchSize##, with its value.
			xmlContent.append(("\n\t\t<responseStatus>##executionStatus##\n\t\t</responseStatus>"));
			xmlContent.append(("\n\t\t<currentBatchNumber>##currentBatchNumber##" +
					"</currentBatchNumber>"));
			xmlContent.append(("\n\t\t<totalNumberOfBatches>##totalNumberOfBatches##" +
					"</totalNumberOfBatches>"));
			xmlContent.append(("\n\t\t<totalNumberOfRecords>##totalNumberOfRecords##" +
					"</totalNumberOfRecords>"));
			xmlContent.append(("\n\t\t<currentBatchSize>##currentBatchSize##" +
					"</currentBatchSize>"));
			xmlContent.append("\n\t</extractedBatchDetail>");
			// ##extractedRecords## takes the joined <record> elements built by
			// buildExtractedRecordAsXML.
			xmlContent.append("\n\t<extractedRecords>##extractedRecords##\n\t</extractedRecords>");
			xmlContent.append("\n</dataObjectOutput>");

			return xmlContent;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "buildXMLContent",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Appends the current record's column values as XML tags.
	 * 
	 * @param appResultSet
	 * @param xmlContent
	 * @param recordCount
	 * @param dataObjectColumnVOList
	 * @return
	 * @throws AppException
	 */
	public StringBuffer buildExtractedRecordAsXML(AppResultSet appResultSet,
			StringBuffer xmlContent, int recordCount,
			List<DataObjectColumnVO> dataObjectColumnVOList) throws AppException {

		String columnName = null;
		String displayName = null;
		Object columnValue = null;
		DataObjectColumnVO dataObjectColumnVO = null;

		try {
			// Appends to and returns the same buffer, so repeated calls for consecutive rows build
			// up one batch.
			xmlContent.append(("\n\t\t<record>"));
			// recordCount becomes the row number, so 5 gives <ROW_NUMBER>5</ROW_NUMBER>.
			xmlContent.append(("\n\t\t\t<ROW_NUMBER>").concat(String.valueOf(recordCount))
					.concat("</ROW_NUMBER>"));

			for (int i = 0; i < dataObjectColumnVOList.size(); i++) {

				dataObjectColumnVO = dataObjectColumnVOList.get(i);
				columnName = dataObjectColumnVO.getExtractColumnName();
				displayName = dataObjectColumnVO.getDisplayName();

				// Reads by extract column name from the result set's current row, so the caller
				// must have advanced the result set first.
				columnValue = appResultSet.getObject(columnName);

				// Values are turned into text with String.valueOf and then escaped; a null value
				// gives an empty element.
				columnValue = columnValue != null
						? StringEscapeUtils.escapeXml(String.valueOf(columnValue))
						: "";

				// The display name is used as the tag name without escaping, so it must already be
				// a valid XML name; for example, display name Amount with value 5 gives
				// <Amount>5</Amount>.
				xmlContent.append("\n\t\t\t<").append(displayName).append(">");
				xmlContent.append(columnValue);
				xmlContent.append("</").append(displayName).append(">");
			}

			xmlContent.append("\n\t\t</record>");
			return xmlContent;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "buildExtractedRecordAsXML",
					exception.getMessage(), exception);
		}
	}
}
