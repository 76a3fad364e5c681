/*
 * Builds an Oracle MERGE statement that upserts rows from the source table
 * DO_SRC_<connection>_<dataObject> into a target table, matching on one or more key columns.
 * formOracleMergeQuery first has formMergeQueryColumns fill three buffers: the insert values, the
 * insert target list, and update assignments that skip key columns. It then gets the ON condition
 * from whereClauseSourceAndTargetColumns and assembles the text. The result holds four ?
 * placeholders: the last-synced time and execution id for the update, then the same pair for the
 * insert. Failures are rethrown as AppException.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appplatform.exception.AppException;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.StringTokenizer;

public class DataObjectOracleScriptGenerator {

	/**
	 * Function that returns merge query string which helps to merge source data and
	 * target data on the basis of primary key.
	 * 
	 * @param appConnectionId
	 * @param dataObjectId
	 * @param dynamicTableName
	 * @param dataObjectColumnVOList
	 * @param primaryColumnName
	 * @return {@link String} mergeQuery which is used for Executing Merge Query.
	 * @throws AppException
	 */
	public String formOracleMergeQuery(int appConnectionId, int dataObjectId, String dynamicTableName,
			List<DataObjectColumnVO> dataObjectColumnVOList, final String primaryColumnName) throws AppException {

		int commaIndex = 0;

		int targetTableIndex = 0;

		String mergeSourceAndTargetTableColumnClause = "";

		String sourceAndTargetPrimaryColumns = null;

		StringBuffer mergeQuery = null;

		StringBuffer sourceColumns = null;

		StringBuffer targetColumns = null;

		StringBuffer matchedSourceAndTargetColumns = null;

		try {

			mergeQuery = new StringBuffer();

			sourceColumns = new StringBuffer();

			targetColumns = new StringBuffer();

			matchedSourceAndTargetColumns = new StringBuffer();

			formMergeQueryColumns(sourceColumns, targetColumns, matchedSourceAndTargetColumns, dataObjectColumnVOList,
					primaryColumnName);
			// When the first column is a key, the assignments start with a comma. For example, key
			// ID with columns ID and NAME gives ", TRT_TBL.NAME = SRC_TBL.NAME" (comma at 0,
			// TRT_TBL at 2), so that comma is cut. When the first column is not a key, the first
			// comma comes after the first TRT_TBL and nothing is cut; with no comma at all, the
			// text is kept.
			commaIndex = matchedSourceAndTargetColumns.toString().indexOf(",");
			targetTableIndex = matchedSourceAndTargetColumns.toString().indexOf("TRT_TBL");
			mergeSourceAndTargetTableColumnClause = matchedSourceAndTargetColumns.toString();
			if (commaIndex > -1 && commaIndex < targetTableIndex) {
				mergeSourceAndTargetTableColumnClause = mergeSourceAndTargetTableColumnClause.substring(commaIndex + 1,
						mergeSourceAndTargetTableColumnClause.length());
			}

			sourceAndTargetPrimaryColumns = whereClauseSourceAndTargetColumns(primaryColumnName);

			mergeQuery.append(" MERGE ");
			mergeQuery.append(" INTO ");
			mergeQuery.append(dynamicTableName + " TRT_TBL ");
			mergeQuery.append(" USING ");
			mergeQuery.append(" DO_SRC_" + appConnectionId + "_" + dataObjectId + " SRC_TBL ");
			mergeQuery.append(" ON ");
			// The same key condition is used in ON and again in the WHERE of the update branch.
			mergeQuery.append(" (" + sourceAndTargetPrimaryColumns + ") ");
			mergeQuery.append(" WHEN MATCHED THEN ");
			mergeQuery.append(" UPDATE SET ");
			mergeQuery.append(mergeSourceAndTargetTableColumnClause);
			// If every column is a key, the assignment list is empty and no separating comma is
			// written, so SET holds only the two tracking columns.
			if (mergeSourceAndTargetTableColumnClause != null && !mergeSourceAndTargetTableColumnClause.equals("")) {
				mergeQuery.append(" , ");
			}
			// These two placeholders are the first pair of bind parameters.
			mergeQuery.append(
					" TRT_TBL." + "XTR_DO_LAST_SYNCED_TIME" + " = ?, " + "TRT_TBL." + "XTR_DO_LAST_EXECUTION_ID" + " = ? ");
			mergeQuery.append(" WHERE ");
			mergeQuery.append(" (" + sourceAndTargetPrimaryColumns + ") ");
			mergeQuery.append(" WHEN NOT MATCHED THEN INSERT ");
			mergeQuery.append(" ( ");
			// The insert column list and the VALUES list follow the same column order, and both
			// end with the two tracking columns.
			mergeQuery.append(targetColumns.toString() + ", " + "TRT_TBL." + "XTR_DO_LAST_SYNCED_TIME"
					+ ", " + "TRT_TBL." + "XTR_DO_LAST_EXECUTION_ID");
			mergeQuery.append(" ) ");
			mergeQuery.append(" VALUES ");
			mergeQuery.append(" ( ");
			mergeQuery.append(sourceColumns.toString() + ", " + "?, " + "?");
			mergeQuery.append(" ) ");

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formOracleMergeQuery", exception.getMessage(),
					exception);
		}

		return mergeQuery.toString();
	}

	/**
	 * Function that helps to formulate Source Column and Target Column to build
	 * merge query fragments.
	 * 
	 * @param sourceColumns
	 * @param targetColumns
	 * @param matchedSourceAndTargetColumns
	 * @param dataObjectColumnVOList
	 * @param primaryColumnName
	 * @throws AppException
	 */
	private void formMergeQueryColumns(StringBuffer sourceColumns, StringBuffer targetColumns,
			StringBuffer matchedSourceAndTargetColumns, List<DataObjectColumnVO> dataObjectColumnVOList,
			final String primaryColumnName) throws AppException {

		int count = 0;

		HashSet<String> primaryColumnNameSet = null;

		StringTokenizer stringTokenizer = null;

		try {

			primaryColumnNameSet = new LinkedHashSet<String>();

			// Key names are trimmed, so "ID, CODE" and "ID,CODE" give the same set. A null
			// primaryColumnName fails here and is rethrown as AppException.
			stringTokenizer = new StringTokenizer(primaryColumnName, ",");

			while (stringTokenizer.hasMoreTokens()) {
				primaryColumnNameSet.add(stringTokenizer.nextToken().trim());
			}

			// Every column goes into the source and target lists, but only non-key columns get an
			// assignment, matched exactly and case-sensitively against the extract column name.
			// The first column is written without a leading comma, yet its assignment is skipped
			// if it is a key, which is why the caller may strip a leading comma.
			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
				if (count == 0) {

					sourceColumns.append(" SRC_TBL." + dataObjectColumnVO.getExtractColumnName());
					targetColumns.append(" TRT_TBL." + dataObjectColumnVO.getExtractColumnName());

					if (!primaryColumnNameSet.contains(dataObjectColumnVO.getExtractColumnName())) {
						matchedSourceAndTargetColumns.append(" TRT_TBL." + dataObjectColumnVO.getExtractColumnName());
						matchedSourceAndTargetColumns.append(" = SRC_TBL." + dataObjectColumnVO.getExtractColumnName());
					}
				} else {

					sourceColumns.append(", SRC_TBL." + dataObjectColumnVO.getExtractColumnName());
					targetColumns.append(", TRT_TBL." + dataObjectColumnVO.getExtractColumnName());

					if (!primaryColumnNameSet.contains(dataObjectColumnVO.getExtractColumnName())) {
						matchedSourceAndTargetColumns.append(", TRT_TBL." + dataObjectColumnVO.getExtractColumnName());
						matchedSourceAndTargetColumns.append(" = SRC_TBL." + dataObjectColumnVO.getExtractColumnName());
					}
				}

				count++;
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formMergeQueryColumns", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Function that helps to formulate where clause to join both source and target
	 * table.
	 * 
	 * @param primaryColumnName
	 * @return {@link String} sourceAndTargetPrimaryColumns
	 * @throws AppException
	 */
	private String whereClauseSourceAndTargetColumns(final String primaryColumnName) throws AppException {

		StringBuffer sourceAndTargetPrimaryColumns = null;

		String[] splittedPrimaryColumnNames = null;

		try {

			sourceAndTargetPrimaryColumns = new StringBuffer();

			// Each key k yields SRC_TBL.k = TRT_TBL.k, joined with AND; for example "ID, CODE"
			// gives SRC_TBL.ID = TRT_TBL.ID AND SRC_TBL.CODE = TRT_TBL.CODE.
			splittedPrimaryColumnNames = primaryColumnName.split(",");

			for (int i = 0; i < splittedPrimaryColumnNames.length; i++) {
				if (i == 0) {
					sourceAndTargetPrimaryColumns
							.append("SRC_TBL." + splittedPrimaryColumnNames[i].trim() + " = TRT_TBL."
									+ splittedPrimaryColumnNames[i].trim());
				} else {
					sourceAndTargetPrimaryColumns
							.append(" AND SRC_TBL." + splittedPrimaryColumnNames[i].trim() + " = TRT_TBL."
									+ splittedPrimaryColumnNames[i].trim());
				}
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "whereClauseSourceAndTargetColumns",
					exception.getMessage(), exception);
		}

		return sourceAndTargetPrimaryColumns.toString();

	}

}
