/*
 * Drives the Excel download endpoint through MockMvc with the same root and dispatcher contexts
 * the web app loads, and checks the DAO's per-thread database switch. Before each test the SI and
 * G1 databases both get two rows whose names carry the database code, so any sheet or row shows
 * which database it came from. The download tests parse the response body as an xls workbook and
 * check its titles and rows.
 */
package aais.cmmn.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import aais.cmmn.dao.AaisAbstractSIDAO;

/**
 * web.xml 과 같은 구성(root context + dispatcher-servlet)으로 엑셀 다운로드를 확인한다.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
	@ContextConfiguration("classpath*:egovframework/spring/context-*.xml"),
	@ContextConfiguration("file:src/main/webapp/WEB-INF/config/egovframework/springmvc/dispatcher-servlet.xml")
})
public class CmControllerTest {

	@Resource WebApplicationContext wac;
	@Resource(name = "dataSourceSI") DataSource dataSourceSI;
	@Resource(name = "dataSourceG1") DataSource dataSourceG1;
	@Resource(name = "aaisAbstractSIDAO") AaisAbstractSIDAO siDAO;

	MockMvc mockMvc;

	@Before
	public void setUp() {
		mockMvc = MockMvcBuilders.webAppContextSetup(wac).build();
		reset(dataSourceSI, "SI");
		reset(dataSourceG1, "G1");
	}

	// Empties CMMN_DOWN_DATA and inserts rows '1' and '2' named '<db> first' and '<db> second',
	// e.g. 'G1 first', so results identify their source database.
	static void reset(DataSource dataSource, String db) {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		jdbc.update("DELETE FROM CMMN_DOWN_DATA");
		jdbc.update("INSERT INTO CMMN_DOWN_DATA VALUES ('1', ?, 'a')", db + " first");
		jdbc.update("INSERT INTO CMMN_DOWN_DATA VALUES ('2', ?, 'b')", db + " second");
	}

	// Builds the GET request from the query id to run, the database code, comma-separated column
	// titles, the property naming the output folder, the base file name and the xls format.
	static MockHttpServletRequestBuilder download(String dbDvCd, String fileName) {
		return get("/cmmn/downExeclFile.do").param("sql", "cmmnDAO.selectDownDataList").param("dbDvCd", dbDvCd)
			.param("headerName", "ID,NAME,CONTENT").param("dirPropertiName", "excelFileDir")
			.param("fileName", fileName).param("execute", "xls");
	}

	private HSSFSheet downloadSheet(String dbDvCd) throws Exception {
		byte[] body = mockMvc.perform(download(dbDvCd, "report")).andReturn().getResponse().getContentAsByteArray();
		return new HSSFWorkbook(new ByteArrayInputStream(body)).getSheetAt(0);
	}

	// Row 0 holds the titles and rows 1 and 2 the data; a zero-based getLastRowNum of 2 shows no
	// extra rows were written.
	private static void assertRows(HSSFSheet sheet, String db) {
		assertEquals("ID", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("CONTENT", sheet.getRow(0).getCell(2).getStringCellValue());
		assertEquals(db + " first", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals(db + " second", sheet.getRow(2).getCell(1).getStringCellValue());
		assertEquals(2, sheet.getLastRowNum());
	}

	@Test
	public void downloadsFromSIAndUnknownCodeFallsBackToSI() throws Exception {
		assertRows(downloadSheet("SI"), "SI");
		// 'XX' is not a known code, and the expected SI rows show the request still runs against
		// SI.
		assertRows(downloadSheet("XX"), "SI");
	}

	@Test
	public void downloadsFromG1() throws Exception {
		assertRows(downloadSheet("G1"), "G1");
	}

	@Test
	public void unsafeFileNameWritesNoFile() throws Exception {
		File dir = new File("target/excel\\sub");
		dir.mkdirs();
		// A file left by an earlier run is deleted first so the final check reflects only this
		// request; an exception from perform is accepted because only the absence of the file
		// matters.
		new File(dir, "unsafe.xls").delete();
		try {
			mockMvc.perform(download("SI", "sub/unsafe"));
		} catch (Exception refused) {
			// 파일명이 거부되면 다운로드 뷰 없이 끝난다
		}
		assertFalse(new File(dir, "unsafe.xls").exists());
	}

	@Test
	public void siDAOReadsTheDatabaseItIsSwitchedTo() throws Exception {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("sql", "cmmnDAO.selectDownDataList");
		try {
			siDAO.setCorrectSqlMapClient("G1");
			List<Map<String, Object>> rows = siDAO.downExeclFile(param);
			assertEquals("G1 first", rows.get(0).get("DATA_NM"));
			// 다른 요청(스레드)의 전환은 이 요청의 DB 를 바꾸지 않는다
			Thread other = new Thread(() -> siDAO.setCorrectSqlMapClient("SI"));
			other.start();
			other.join();
			assertEquals("G1 first", siDAO.downExeclFile(param).get(0).get("DATA_NM"));
		} finally {
			// Restoring SI in finally keeps later tests, which share this DAO bean, on the default
			// database even when an assertion fails.
			siDAO.setCorrectSqlMapClient("SI");
		}
		assertEquals("SI first", siDAO.downExeclFile(param).get(0).get("DATA_NM"));
	}
}
