package aais.cmmn.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import egovframework.rte.psl.dataaccess.EgovAbstractDAO;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * SqlMapClient 관련하여 기본적인 DAO기능 을 구현한 것으로, DAO 클래스 개발시 상속받도록 한다.
 *
 */
@Repository("aaisAbstractSIDAO")
public class AaisAbstractSIDAO extends EgovAbstractDAO   {

	@Resource(name = "sqlMapClientSI")
	public void setSuperSqlMapClient(SqlMapClient sqlMapClient) {
		super.setSqlMapClient(sqlMapClient);
	}

    @Resource(name = "sqlMapClientG1")
    protected SqlMapClient sqlMapClientG1;

    @Resource(name = "sqlMapClientG2")
    protected SqlMapClient sqlMapClientG2;

    @Resource(name = "sqlMapClientSI")
    protected SqlMapClient sqlMapClientSI;

    @Resource(name = "sqlMapClientRA")
    protected SqlMapClient sqlMapClientRA;

    @Resource(name = "sqlMapClientIR")
    protected SqlMapClient sqlMapClientIR;

    // 요청 스레드마다 할당한 SqlMapClient (싱글톤 DAO 를 함께 쓰는 다른 요청의 DB 는 바뀌지 않는다)
    private final ThreadLocal<SqlMapClient> correctSqlMapClient = new ThreadLocal<SqlMapClient>();

    // 호출한 스레드에 할당된 SqlMapClient 로 위임한다 (할당 전: SI)
    private final SqlMapClient threadSqlMapClient = (SqlMapClient) Proxy.newProxyInstance(SqlMapClient.class.getClassLoader(),
            new Class[] { SqlMapClient.class }, new InvocationHandler() {
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // A thread that has not called setCorrectSqlMapClient falls back to the SI client.
            SqlMapClient sqlMapClient = correctSqlMapClient.get() != null ? correctSqlMapClient.get() : sqlMapClientSI;
            try {
                return method.invoke(sqlMapClient, args);
            } catch (InvocationTargetException e) {
                // Rethrow the real client's exception rather than the reflection wrapper, so
                // callers see the original exception type.
                throw e.getTargetException();
            }
        }
    });

    // 사용하는  query를  호출 하기  전에  dao에  따라  SqlMapClient객체를  할당한다.
    // 요청  URL에  따라  어떤 query문인지 미리 알수 있고 그것에   따라 다른 SqlMapClient객체를 할당한다.
    // 처리하려는 query문이 서버 A에 있는것으로 판단된다면 SqlMapClient 객체에 서버A의  connection 정보를  할당하면 된다.
    public void setCorrectSqlMapClient(String from) {

        if ("G1".equals(from)) {
            correctSqlMapClient.set(sqlMapClientG1);

        } else if ("G2".equals(from)) {
            correctSqlMapClient.set(sqlMapClientG2);

        } else if ("RA".equals(from)) {
            correctSqlMapClient.set(sqlMapClientRA);

        } else if ("IR".equals(from)) {
            correctSqlMapClient.set(sqlMapClientIR);

        } else if ("SI".equals(from)) {
            correctSqlMapClient.set(sqlMapClientSI);

        } else {                        // 나머지, (기본: SI 사용)
            // A null or unrecognised code selects SI, the same as "SI".
            correctSqlMapClient.set(sqlMapClientSI);

        }
        // Replaces the SI client set at injection with the per-thread proxy. Every later query
        // then uses the client chosen for the calling thread, and that choice stays until the same
        // thread calls again.
        super.setSqlMapClient(threadSqlMapClient);

    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> downExeclFile(Map<String, Object> param) throws Exception {
        // The statement id is read from the "sql" entry, and the same map is passed as the query
        // parameter.
        return  list((String) param.get("sql"), param);
    }

}
