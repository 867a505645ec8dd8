/*
 * Binds this EgovAbstractDAO to the sqlMapClientIR bean through the setter below, then runs any
 * mapped statement whose id arrives in the parameter map and returns its rows as maps.
 */
package aais.cmmn.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import egovframework.rte.psl.dataaccess.EgovAbstractDAO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * SqlMapClient 관련하여 기본적인 DAO기능 을 구현한 것으로, DAO 클래스 개발시 상속받도록 한다.
 *
 */
@Repository("aaisAbstractIRDAO")
public class AaisAbstractIRDAO extends EgovAbstractDAO {

	@Resource(name = "sqlMapClientIR")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
		super.setSqlMapClient(sqlMapClient);
	}

    /**
     * The "sql" entry names the statement, and the whole map also serves as its bind values.
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> downExeclFile(Map<String, Object> param) throws Exception {
        return  list((String) param.get("sql"), param);
    }

}
