/*
 * Stand-in for the eGovFramework runtime's EgovAbstractDAO (not served by any reachable registry).
 * Written from this project's calls: the DAOs set their SqlMapClient and call list().
 */
package egovframework.rte.psl.dataaccess;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

@SuppressWarnings("deprecation")
public abstract class EgovAbstractDAO extends SqlMapClientDaoSupport {

	/**
	 * 목록 조회: queryId 의 select 문을 수행한다.
	 */
	@SuppressWarnings("rawtypes")
	public List list(String queryId, Object parameterObject) {
		return getSqlMapClientTemplate().queryForList(queryId, parameterObject);
	}
}
