package aais.cmmn.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CommnUtilTest {

	public static class SampleVO {
		private int count;
		private long total;
		private double rate;
		private String name;

		public void setCount(int count) { this.count = count; }
		public void setTotal(long total) { this.total = total; }
		public void setRate(double rate) { this.rate = rate; }
		public void setName(String name) { this.name = name; }
	}

	@Test
	public void convertVOSetsTypedPropertiesAndConvertMapReturnsEveryField() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("count", "3");
		map.put("total", "9000000000");
		map.put("rate", "1.5");
		map.put("name", "홍길동");
		SampleVO vo = (SampleVO) CommnUtil.convertVO(map, new SampleVO());

		Map<String, Object> back = CommnUtil.convertMap(vo);
		assertEquals(4, back.size());
		assertEquals(3, back.get("count"));
		assertEquals(9000000000L, back.get("total"));
		assertEquals(1.5, back.get("rate"));
		assertEquals("홍길동", back.get("name"));
	}

	@Test
	public void currentDateUsesDefaultPatternForNullFormat() {
		assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(0L), CalendarHelper.getCurrentDate(null, 0L));
	}
}
