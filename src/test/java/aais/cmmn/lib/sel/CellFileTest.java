/*
 * Exercises the xls export (ReadDBAndWriteCellFile, CellRowHandler) and import
 * (CellFileReadAndInsertDB) against the SI database. Before each test two rows are exported to a
 * file under target and the table is emptied, so import tests start from an empty table and a
 * known file.
 */
package aais.cmmn.lib.sel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import jxl.Workbook;
import jxl.write.WritableSheet;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import aais.cmmn.lib.sel.dao.CellFileDAO;
import aais.cmmn.lib.sel.dao.CellRowHandler;

import com.ibatis.sqlmap.client.SqlMapClient;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath*:egovframework/spring/context-*.xml")
public class CellFileTest {

	@Resource(name = "sqlMapClientSI") SqlMapClient sqlMapClient;
	@Resource(name = "dataSourceSI") DataSource dataSource;

	JdbcTemplate jdbc;
	String file = new File("target/cell-file-test.xls").getAbsolutePath();

	@Before
	public void exportTwoRows() {
		jdbc = new JdbcTemplate(dataSource);
		jdbc.update("DELETE FROM CMMN_DOWN_DATA");
		jdbc.update("INSERT INTO CMMN_DOWN_DATA VALUES ('1', 'first', 'a')");
		jdbc.update("INSERT INTO CMMN_DOWN_DATA VALUES ('2', 'second', 'b')");
		// The export must succeed, since every test reads this file.
		assertTrue(new ReadDBAndWriteCellFile(sqlMapClient).doReadDBWriteFile(file, "cmmnDAO.selectDownDataList", "data", Arrays.asList("ID", "NAME", "CONTENT")));
		jdbc.update("DELETE FROM CMMN_DOWN_DATA");
	}

	/** 두 번째 행에서 예외를 내는 CellFileDAO */
	private boolean importFile(final boolean failOnSecondRow) {
		// The insert runs before the check, so with failOnSecondRow rows 1 and 2 are both written
		// before the exception; the rollback test passes only if both are undone.
		CellFileDAO dao = new CellFileDAO() {
			public void insertSelDataRow(List<String> row) throws Exception {
				jdbc.update("INSERT INTO CMMN_DOWN_DATA VALUES (?, ?, ?)", row.toArray());
				if (failOnSecondRow && "2".equals(row.get(0))) {
					throw new Exception("row 2");
				}
			}
		};
		return new CellFileReadAndInsertDB(dao, new DataSourceTransactionManager(dataSource)).doFileReadAndInsertDB(file, 0);
	}

	@Test
	public void exportWritesTitlesThenRows() throws Exception {
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(file)).getSheetAt(0);
		assertEquals("NAME", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("first", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("second", sheet.getRow(2).getCell(1).getStringCellValue());
	}

	@Test
	public void exportWritesNumbersAndFailsPastTheSheetRowLimit() throws Exception {
		// Writes straight to a new sheet: the number 7 handled at start row 0 must land in cell
		// (0,0) as the text '7'.
		WritableSheet sheet = Workbook.createWorkbook(new File("target/cell-row-test.xls")).createSheet("data", 0);
		CellRowHandler handler = new CellRowHandler(sheet, 0);
		handler.handleRow(Collections.singletonMap("ID", 7));
		assertEquals("7", sheet.getCell(0, 0).getContents());

		// 제목 행 + 65,536 행: xls 한 시트의 행 수를 넘는다
		jdbc.update("INSERT INTO CMMN_DOWN_DATA SELECT X, 'name', 'content' FROM SYSTEM_RANGE(1, 65536)");
		assertFalse(new ReadDBAndWriteCellFile(sqlMapClient).doReadDBWriteFile(file, "cmmnDAO.selectDownDataList", "data", Arrays.asList("ID", "NAME", "CONTENT")));
	}

	@Test
	public void importKeepsTheColumnOfAnEmptyCell() throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		// Row index 1 has cells 0 and 2 only, leaving column 1 empty; row 0 is the skipped start
		// row.
		HSSFRow row = workbook.createSheet().createRow(1);
		row.createCell(0).setCellValue("3");
		row.createCell(2).setCellValue("content");
		try (FileOutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
		assertTrue(importFile(false));
		// Finding 'content' where DATA_NM is null shows the empty cell was kept as a null in its
		// place rather than shifting the third value left.
		assertEquals("content", jdbc.queryForObject("SELECT DATA_CN FROM CMMN_DOWN_DATA WHERE DATA_NM IS NULL", String.class));
	}

	@Test
	public void importInsertsEveryRowAfterStartRow() {
		assertTrue(importFile(false));
		// The title row at start row 0 is not inserted; ordering by DATA_ID gives the two data
		// rows in export order.
		assertEquals(Arrays.asList("first", "second"), jdbc.queryForList("SELECT DATA_NM FROM CMMN_DOWN_DATA ORDER BY DATA_ID", String.class));
	}

	@Test
	public void importRollsBackWhenARowFails() {
		assertFalse(importFile(true));
		assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM CMMN_DOWN_DATA"));
	}
}
