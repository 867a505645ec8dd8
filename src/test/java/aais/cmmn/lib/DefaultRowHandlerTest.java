/*
 * Checks that DefaultRowHandler dispatches each row by its DTA_DVS_CD value and stops working once
 * a save throws.
 */
package aais.cmmn.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DefaultRowHandlerTest {

	@Test
	public void routesByDataCodeAndStopsAfterException() {
		final List<String> done = new ArrayList<String>();
		DefaultRowHandler handler = new DefaultRowHandler() {
			public void insertUpdateActionData(Map map) throws Exception {
				if ("fail".equals(map.get("ID"))) {
					throw new Exception("fail");
				}
				done.add("save " + map.get("ID"));
			}
			public void deleteActionData(Map map) {
				done.add("delete " + map.get("ID"));
			}
		};
		// Trace: 'C' and lower-case 'u' go to insertUpdateActionData, 'D' to deleteActionData, 'X'
		// to neither; the failing 'C' row throws, so row 5's later 'D' is never deleted and
		// getNotException turns false.
		handler.handleRow(row("C", "1"));
		handler.handleRow(row("u", "2"));
		handler.handleRow(row("D", "3"));
		handler.handleRow(row("X", "4"));
		handler.handleRow(row("C", "fail"));
		handler.handleRow(row("D", "5"));

		assertEquals(Arrays.asList("save 1", "save 2", "delete 3"), done);
		assertFalse(handler.getNotException());
	}

	private static Map<String, String> row(String code, String id) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("DTA_DVS_CD", code);
		row.put("ID", id);
		return row;
	}
}
