/*
 * Stand-in for the platform publisher's DAO of publishing settings: the order-by columns of a published
 * extract (PUB_ORDER_BY_COLUMNS) and the column grouping of a published service (PUB_COLUMN_GROUPINGS).
 */
package com.evravan.apppublisher.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.apppublisher.vo.PublisherColumnGroupingVO;
import com.evravan.base.db.SpringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class ExtractPublisherDAO {

	/** The extract's order-by columns as an ORDER BY list, e.g. "REGION ASC, AMOUNT DESC"; empty when none. */
	public String getOrderByColumns(int extractId, int orgId) throws AppException {
		StringJoiner orderByColumns = new StringJoiner(", ");
		try {
			for (Map<String, Object> row : new SpringUtils(orgId).queryForList("SELECT COLUMN_NAME, SORT_ORDER"
					+ " FROM PUB_ORDER_BY_COLUMNS WHERE EXTRACT_ID = ? ORDER BY DISPLAY_ORDER",
					new Object[] { extractId })) {
				orderByColumns.add(row.get("COLUMN_NAME") + " " + row.get("SORT_ORDER"));
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getOrderByColumns", exception.getMessage(), exception);
		}
		return orderByColumns.toString();
	}

	/** The published columns of the service in configuration order, with the groups they are written under. */
	public List<PublisherColumnGroupingVO> fetchColumnGroupingDetails(int publishedServiceId, int orgId)
			throws AppException {
		List<PublisherColumnGroupingVO> columnGroupingList = new ArrayList<>();
		try {
			for (Map<String, Object> row : new SpringUtils(orgId).queryForList("SELECT COLUMN_NAME, DISPLAY_NAME,"
					+ " IS_GROUPING_REQUIRED, GROUP_NAME, PARENT_GROUP_NAME, COLUMN_VALUE_AS_GROUP_NAME"
					+ " FROM PUB_COLUMN_GROUPINGS WHERE PUBLISHED_SERVICE_ID = ? ORDER BY DISPLAY_ORDER",
					new Object[] { publishedServiceId })) {
				PublisherColumnGroupingVO columnGroupingVO = new PublisherColumnGroupingVO();
				columnGroupingVO.setColumnName((String) row.get("COLUMN_NAME"));
				columnGroupingVO.setDisplayName((String) row.get("DISPLAY_NAME"));
				columnGroupingVO.setIsGroupingRequired((String) row.get("IS_GROUPING_REQUIRED"));
				columnGroupingVO.setGroupName((String) row.get("GROUP_NAME"));
				columnGroupingVO.setParentGroupName((String) row.get("PARENT_GROUP_NAME"));
				columnGroupingVO.setColumnValueAsGroupName((String) row.get("COLUMN_VALUE_AS_GROUP_NAME"));
				columnGroupingList.add(columnGroupingVO);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchColumnGroupingDetails", exception.getMessage(), exception);
		}
		return columnGroupingList;
	}
}
