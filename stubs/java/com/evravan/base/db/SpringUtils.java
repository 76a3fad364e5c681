/* Stand-in for the platform's SpringUtils: queries through Spring's JdbcTemplate on the repository or a given DataSource. */
package com.evravan.base.db;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class SpringUtils {

	private final JdbcTemplate jdbcTemplate;

	public SpringUtils(int organizationId) {
		this(DatabaseUtilities.getDataSource(organizationId));
	}

	public SpringUtils(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public List<Map<String, Object>> queryForList(String query) {
		return jdbcTemplate.queryForList(query);
	}

	public List<Map<String, Object>> queryForList(String query, Object[] arguments) {
		return jdbcTemplate.queryForList(query, arguments);
	}
}
