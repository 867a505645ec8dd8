/*
 * Runs the common modules end to end as a business module would: a sign-on, authorization and
 * attribute lookup on mock request objects, then an export of a query to an xls file and a
 * transactional import of that file back into the emptied table, all on the RA database. Each step
 * prints its result.
 */
package aais.cmmn.example;

import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ibatis.sqlmap.client.SqlMapClient;

import aais.cmmn.lib.sel.CellFileReadAndInsertDB;
import aais.cmmn.lib.sel.ReadDBAndWriteCellFile;
import aais.cmmn.lib.sel.dao.CellFileDAO;
import aais.cmmn.sttg.siteminder.agent.servlet.SiteminderAgentAPI2;

/**
 * 업무 모듈이 공통 모듈을 호출하는 예: SSO 로그인, 엑셀 내보내기, 엑셀 읽어 DB 입력 (RA DB 사용)
 */
public class CmmnExample {

	public static void main(String[] args) {
		// 1. SiteMinder 로그인 -> 토큰 인가 -> 응답 속성
		SiteminderAgentAPI2 sso = new SiteminderAgentAPI2();
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/login.do");
		MockHttpServletResponse response = new MockHttpServletResponse();
		String token = sso.doAuthentication(request, response, "aaisuser", "aais1234");
		System.out.println("SSO response: " + sso.getReponseInfoToHash(request, response, sso.doAuthorized(request, response, token)));

		// Loads the same Spring context files as the web app to obtain the RA data source and
		// SqlMapClient.
		GenericXmlApplicationContext context = new GenericXmlApplicationContext("classpath*:egovframework/spring/context-*.xml");
		DataSource dataSource = context.getBean("dataSourceRA", DataSource.class);
		final JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		jdbc.update("DELETE FROM CMMN_DOWN_DATA");
		jdbc.update("INSERT INTO CMMN_DOWN_DATA VALUES ('1', '홍길동', '서울')");
		jdbc.update("INSERT INTO CMMN_DOWN_DATA VALUES ('2', '김철수', '부산')");

		// 2. 조회 결과를 엑셀로
		String file = "target/example.xls";
		boolean written = new ReadDBAndWriteCellFile(context.getBean("sqlMapClientRA", SqlMapClient.class))
			.doReadDBWriteFile(file, "cmmnDAO.selectDownDataList", "data", Arrays.asList("ID", "NAME", "CONTENT"));
		System.out.println("exported " + jdbc.queryForList("SELECT * FROM CMMN_DOWN_DATA") + " to " + file + ": " + written);

		// 3. 엑셀을 읽어 DB 에 입력 (한 트랜잭션)
		jdbc.update("DELETE FROM CMMN_DOWN_DATA");
		// Each file row arrives as a list of cell strings, bound in order to the three columns;
		// jdbc is final so the anonymous class can use it.
		CellFileDAO dao = new CellFileDAO() {
			public void insertSelDataRow(List<String> row) {
				jdbc.update("INSERT INTO CMMN_DOWN_DATA VALUES (?, ?, ?)", row.toArray());
			}
		};
		// Start row 0 is the title row the export wrote, so only the two data rows are inserted.
		boolean read = new CellFileReadAndInsertDB(dao, new DataSourceTransactionManager(dataSource)).doFileReadAndInsertDB(file, 0);
		System.out.println("read back " + jdbc.queryForList("SELECT * FROM CMMN_DOWN_DATA") + ": " + read);
		context.close();
	}
}
