package aais.cmmn.exception;

import com.ibatis.common.jdbc.exception.NestedSQLException;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.support.SQLErrorCodeSQLExceptionTranslator;

/**
 * @Class Name : AaisSQLExceptionTranslator.java
 * @Description : SQLException 중에 데이터 중복시 발생하는 에러에 대해 Translator를 구현함
 *
 */
public class AaisSQLExceptionTranslator extends SQLErrorCodeSQLExceptionTranslator {
	protected Log log = LogFactory.getLog(this.getClass());

    /**
    * SQLException을 해석해서 결과를 반환한다..
    *
    * @param task  - 수행 task
    * @param sql   - 실행 SQL문
    * @param sqlEx - Exception
    *
    * @return DataAccessException
    */
	@Override
    protected DataAccessException customTranslate(String task, String sql, SQLException sqlEx) {
        SQLException sqle = null;
        int errorcode= -1;

        try {
            // The code of a wrapped SQLException takes precedence. If neither branch matches, the
            // code stays -1 and goes to the base translation.
            if (sqlEx.getCause() instanceof SQLException) {
                sqle = (SQLException)sqlEx.getCause();
                errorcode = sqle.getErrorCode();
            } else if (sqlEx instanceof NestedSQLException) {
                errorcode = sqlEx.getErrorCode();
            }

            if (log.isDebugEnabled()){
                log.debug("task="+task);
                log.debug("sql="+sql);
                log.debug("getErrorCode="+errorcode);
            }
        } catch(Exception e) {

            // A failure while reading the code only prints a trace, and translation continues with
            // the code found so far.
            e.printStackTrace();
        }

        // 오라클 1 Unique 제약조건 위배
        if (errorcode == 1) {
            // Returning null lets the base class go on with its own code-based translation.
            return null;
        // 오류코드 0 이면 변환하지 않음
        } else if (errorcode == 0) {
            return null;
        } else {
            return super.customTranslate(task, sql, sqlEx);
        }

    }
	}
