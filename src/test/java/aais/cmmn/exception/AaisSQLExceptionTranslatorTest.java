/*
 * Checks the exception translator wired into the SI DAO's SqlMapClientTemplate: vendor codes 1 and
 * 0 get no custom translation, while other codes fall back to Spring's error-code translation.
 */
package aais.cmmn.exception;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import aais.cmmn.dao.AaisAbstractSIDAO;

import com.ibatis.common.jdbc.exception.NestedSQLException;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath*:egovframework/spring/context-*.xml")
public class AaisSQLExceptionTranslatorTest {

	@Resource(name = "aaisAbstractSIDAO") AaisAbstractSIDAO siDAO;

	/**
	 * Wraps a cause SQLException with SQLState 23000 and the given vendor code, so the cases
	 * differ only in that code.
	 */
	private static SQLException nested(int errorCode) {
		return new NestedSQLException("nested", new SQLException("cause", "23000", errorCode));
	}

	@Test
	public void daoTemplateTranslatesThroughIt() {
		// The cast fails if the template is configured with a different translator.
		AaisSQLExceptionTranslator translator = (AaisSQLExceptionTranslator) siDAO.getSqlMapClientTemplate().getExceptionTranslator();

		// 오라클 1(Unique 위배), 0: 별도 변환 없음
		assertNull(translator.customTranslate("task", "sql", nested(1)));
		assertNull(translator.customTranslate("task", "sql", new NestedSQLException("code 0", "S1000", 0)));
		// 그 외: 상위 클래스의 오류코드 변환 (H2 23505 = 중복 키)
		assertTrue(translator.translate("task", "sql", nested(23505)) instanceof DuplicateKeyException);
	}
}
