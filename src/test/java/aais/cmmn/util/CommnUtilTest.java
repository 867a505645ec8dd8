/*
 * Covers CommnUtil's conversion between string maps and a VO's typed properties, its xls writer
 * and CalendarHelper's fallback date pattern.
 */
package aais.cmmn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.web.servlet.ModelAndView;

public class CommnUtilTest {

	/**
	 * SampleVO has setters but no getters; the test still expects convertMap to return all five
	 * fields.
	 */
	public static class SampleVO {
		private int count;
		private long total;
		private double rate;
		private String name;
		private Integer age;

		public void setCount(int count) { this.count = count; }
		public void setTotal(long total) { this.total = total; }
		public void setRate(double rate) { this.rate = rate; }
		public void setName(String name) { this.name = name; }
		public void setAge(Integer age) { this.age = age; }
	}

	@Test
	public void convertVOSetsTypedPropertiesAndConvertMapReturnsEveryField() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("count", "3");
		// 9000000000 is above Integer.MAX_VALUE (2,147,483,647), so it fits only because total is
		// a long.
		map.put("total", "9000000000");
		map.put("rate", "1.5");
		map.put("name", "홍길동");
		map.put("age", "20");
		SampleVO vo = (SampleVO) CommnUtil.convertVO(map, new SampleVO());

		Map<String, Object> back = CommnUtil.convertMap(vo);
		assertEquals(5, back.size());
		assertEquals(20, back.get("age"));
		assertEquals(3, back.get("count"));
		assertEquals(9000000000L, back.get("total"));
		assertEquals(1.5, back.get("rate"));
		assertEquals("홍길동", back.get("name"));
	}

	@Test
	public void excelWriteWritesNumbersAndDatesAndThrowsWhenItCannotWrite() throws Exception {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("ID", 7);
		row.put("DAY", java.sql.Date.valueOf("2026-12-11"));
		// The returned model's downloadFile points to the written file; row 0 holds the titles and
		// row 1 the data, with the number and the date both written as text.
		ModelAndView mv = CommnUtil.ExcelWrite(new String[] {"ID", "DAY"}, "target/excel", "util", "xls", Collections.singletonList(row));
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream((File) mv.getModel().get("downloadFile"))).getSheetAt(0);
		assertEquals("7", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("2026-12-11", sheet.getRow(1).getCell(1).getStringCellValue());

		try {
			// A folder that does not exist makes the write fail with FileNotFoundException instead
			// of returning a view.
			CommnUtil.ExcelWrite(new String[] {"ID"}, "target/no-such-folder/excel", "util", "xls", Collections.singletonList(row));
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void currentDateUsesDefaultPatternForNullFormat() {
		// With a null format, time 0 is formatted in the default pattern and the local time zone,
		// matching what SimpleDateFormat produces here.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(0L), CalendarHelper.getCurrentDate(null, 0L));
	}
}
