/*
 * Builds a PostgreSQL statement that performs a merge with CTEs. One CTE reads the source table
 * DO_SRC_<connection>_<dataObject>; a second updates matching target rows and returns their key
 * columns; the final INSERT adds only the source rows with no updated counterpart.
 * formPostgresMergeQuery has formMergeQueryColumns build bare column lists and assignments. It
 * then calls whereClauseSourceAndTargetColumns twice: once against the target table, which also
 * fills the RETURNING list, and once against TO_UPDATE. The text holds four ? placeholders: the
 * last-synced time and execution id for the update, then the same pair for the insert.
 */
package com.evravan.appextract.dataobject.business;

import com.evravan.appextract.dataobject.vo.DataObjectColumnVO;
import com.evravan.appplatform.exception.AppException;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Used to Perform the Operations on Postgres Merge Query Statements.
 */

public class DataObjectPostgresScriptGenerator {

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

	public String formPostgresMergeQuery(int appConnectionId, int dataObjectId, String dynamicTableName,
			List<DataObjectColumnVO> dataObjectColumnVOList, final String primaryColumnName) throws AppException {

		int commaIndex = 0;

		String sourceAndTargetPrimaryColumns = null;

		String mergeSourceAndTargetTableColumnClause = null;

		StringBuffer mergeQuery = null;

		StringBuffer sourceColumns = null;

		StringBuffer targetColumns = null;

		// Filled as a side effect of whereClauseSourceAndTargetColumns with the target-qualified
		// key columns used in RETURNING.
		StringBuffer returnTargetColumns = null;

		StringBuffer matchedSourceAndTargetColumns = null;

		try {

			mergeQuery = new StringBuffer();

			sourceColumns = new StringBuffer();

			targetColumns = new StringBuffer();

			returnTargetColumns = new StringBuffer();

			matchedSourceAndTargetColumns = new StringBuffer();

			formMergeQueryColumns(sourceColumns, targetColumns, matchedSourceAndTargetColumns, dataObjectColumnVOList,
					primaryColumnName);

			// The assignments start with a comma only when the first column is a key. For example,
			// key ID with columns ID and NAME gives ", NAME = SRC_TBL.NAME", so only a comma at
			// position 0 is removed; otherwise the text is kept.
			commaIndex = matchedSourceAndTargetColumns.toString().indexOf(",");

			mergeSourceAndTargetTableColumnClause = matchedSourceAndTargetColumns.toString();

			if (commaIndex > -1 && commaIndex == 0) {
				mergeSourceAndTargetTableColumnClause = mergeSourceAndTargetTableColumnClause.substring(commaIndex + 1,
						mergeSourceAndTargetTableColumnClause.length());
			}

			// This call must run before RETURNING is appended, since it is what fills
			// returnTargetColumns.
			sourceAndTargetPrimaryColumns = whereClauseSourceAndTargetColumns(dynamicTableName, primaryColumnName,
					returnTargetColumns);

			mergeQuery.append(" WITH ");
			mergeQuery.append(" SRC_TBL AS ");
			mergeQuery.append(" (SELECT ");
			// The source CTE also selects the two tracking columns, so the source table must have
			// them for the query to run.
			mergeQuery.append(sourceColumns.toString() + ", " + "XTR_DO_LAST_SYNCED_TIME" + ", "
					+ "XTR_DO_LAST_EXECUTION_ID" + " ");
			mergeQuery.append(" FROM ");
			mergeQuery.append(" DO_SRC_" + appConnectionId + "_" + dataObjectId + "), ");
			mergeQuery.append(" TO_UPDATE AS ");
			// The UPDATE names the target table unqualified, and each assignment sets a bare
			// target column from SRC_TBL, for example NAME = SRC_TBL.NAME.
			mergeQuery.append(" (UPDATE ");
			mergeQuery.append(dynamicTableName);
			mergeQuery.append(" SET ");
			mergeQuery.append(mergeSourceAndTargetTableColumnClause);
			// If every column is a key, SET holds only the two tracking columns.
			if (mergeSourceAndTargetTableColumnClause != null && !mergeSourceAndTargetTableColumnClause.equals("")) {
				mergeQuery.append(", ");
			}
			mergeQuery.append(" " + "XTR_DO_LAST_SYNCED_TIME" + " = ?, "
					+ "XTR_DO_LAST_EXECUTION_ID" + " = ? ");
			mergeQuery.append(" FROM ");
			mergeQuery.append(" SRC_TBL ");
			mergeQuery.append(" WHERE ");
			mergeQuery.append(sourceAndTargetPrimaryColumns);
			mergeQuery.append(" RETURNING ");
			mergeQuery.append(returnTargetColumns.toString());
			mergeQuery.append(" ) ");
			mergeQuery.append(" INSERT ");
			mergeQuery.append(" INTO ");
			mergeQuery.append(dynamicTableName);
			mergeQuery.append(" (" + targetColumns.toString() + ", "
					+ "XTR_DO_LAST_SYNCED_TIME" + ", " + "XTR_DO_LAST_EXECUTION_ID" + ") ");
			mergeQuery.append(" SELECT ");
			// This is the second pair of placeholders: inserted rows get the bound tracking values
			// rather than the ones read from SRC_TBL.
			mergeQuery.append(targetColumns.toString() + ", " + "?" + ", " + "?");
			mergeQuery.append(" FROM ");
			mergeQuery.append(" SRC_TBL ");
			mergeQuery.append(" WHERE ");
			// This NOT EXISTS is correlated with the outer row on the key columns, so only source
			// rows that were not updated are inserted.
			mergeQuery.append(" NOT EXISTS ");
			mergeQuery.append(" (SELECT ");
			mergeQuery.append(sourceColumns.toString() + ", " + "XTR_DO_LAST_SYNCED_TIME" + ", "
					+ "XTR_DO_LAST_EXECUTION_ID");
			mergeQuery.append(" FROM ");
			mergeQuery.append(" TO_UPDATE WHERE ");
			// Passing TO_UPDATE as the table name gives conditions like SRC_TBL.ID = TO_UPDATE.ID;
			// the new buffer absorbs the RETURNING list that this call also produces, which is not
			// used.
			mergeQuery.append(whereClauseSourceAndTargetColumns("TO_UPDATE", primaryColumnName, new StringBuffer()));
			mergeQuery.append(") ");

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formPostgresMergeQuery", exception.getMessage(),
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

			// Key names are trimmed, and a null primaryColumnName fails here and is rethrown as
			// AppException.
			stringTokenizer = new StringTokenizer(primaryColumnName, ",");

			while (stringTokenizer.hasMoreTokens()) {
				primaryColumnNameSet.add(stringTokenizer.nextToken().trim());
			}

			for (DataObjectColumnVO dataObjectColumnVO : dataObjectColumnVOList) {
				if (count == 0) {

					// Columns are unqualified here because the same lists serve the source SELECT,
					// the INSERT column list and the INSERT's SELECT.
					sourceColumns.append(dataObjectColumnVO.getExtractColumnName());
					targetColumns.append(dataObjectColumnVO.getExtractColumnName());

					if (!primaryColumnNameSet.contains(dataObjectColumnVO.getExtractColumnName())) {
						matchedSourceAndTargetColumns.append(dataObjectColumnVO.getExtractColumnName());
						matchedSourceAndTargetColumns.append(" = SRC_TBL." + dataObjectColumnVO.getExtractColumnName());
					}
				} else {

					sourceColumns.append(", " + dataObjectColumnVO.getExtractColumnName());
					targetColumns.append(", " + dataObjectColumnVO.getExtractColumnName());

					// Key columns get no assignment; the check is an exact, case-sensitive match
					// against the trimmed key names.
					if (!primaryColumnNameSet.contains(dataObjectColumnVO.getExtractColumnName())) {
						matchedSourceAndTargetColumns.append(", " + dataObjectColumnVO.getExtractColumnName());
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
	 * @param dynamicTableName
	 * @param primaryColumnName
	 * @param returnTargetColumns
	 * @return {@link String} sourceAndTargetPrimaryColumns
	 * @throws AppException
	 */
	private String whereClauseSourceAndTargetColumns(String dynamicTableName, final String primaryColumnName,
			StringBuffer returnTargetColumns) throws AppException {

		String targetColumn = null;

		String[] splittedPrimaryColumnNames = null;

		StringBuffer sourceAndTargetPrimaryColumns = null;

		try {

			sourceAndTargetPrimaryColumns = new StringBuffer();

			splittedPrimaryColumnNames = primaryColumnName.split(",");

			for (int i = 0; i < splittedPrimaryColumnNames.length; i++) {

				// Each key k becomes SRC_TBL.k = table.k, joined with AND, and table.k is added to
				// returnTargetColumns. For example, table T with "ID, CODE" gives SRC_TBL.ID =
				// T.ID AND SRC_TBL.CODE = T.CODE, and T.ID, T.CODE.
				targetColumn = dynamicTableName + "." + splittedPrimaryColumnNames[i].trim();

				if (i == 0) {
					sourceAndTargetPrimaryColumns.append("SRC_TBL." + splittedPrimaryColumnNames[i].trim() + " = "
							+ targetColumn);
					returnTargetColumns.append(targetColumn);
				} else {
					sourceAndTargetPrimaryColumns.append(" AND SRC_TBL." + splittedPrimaryColumnNames[i].trim() + " = "
							+ targetColumn);
					returnTargetColumns.append(", " + targetColumn);
				}

			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "whereClauseSourceAndTargetColumns",
					exception.getMessage(), exception);
		}

		return sourceAndTargetPrimaryColumns.toString();
	}
}
