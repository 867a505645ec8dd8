/*
 * Writes each query result row, a map of strings, as one row of text cells in a jxl sheet,
 * starting at the given row index and moving down one row per result. After the first write
 * failure it logs the error, clears its flag and ignores every later row. Callers should therefore
 * check getNotException once the query finishes.
 */
package aais.cmmn.lib.sel.dao;

import com.ibatis.sqlmap.client.event.RowHandler;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CellRowHandler implements RowHandler {	

	Logger LOG = LoggerFactory.getLogger(getClass());
	
	WritableSheet sheet;
	/**
	 * Sheet row that the next result is written to; it advances by one only after a row is written
	 * without error.
	 */
	int startIdx;
	
	public CellRowHandler(WritableSheet sheet, int startIdx) {
		this.sheet = sheet;
		this.startIdx = startIdx;
	}
	
	// exception이 발생등 작업중 이상이 있을경우 체크
	private boolean notException = true;
	public boolean getNotException() {
		return notException;
	}
	
	/**
	 *  DB에서 ROW를 가져올때 EXCEL WRITE
	 * @param queryResult
	 * @return void
	 */
	public void handleRow(Object queryResult) {
		
		if(!notException) {
			return;
		}
		
		Map<String, String> map = (Map<String, String>)queryResult;
	
		try {	
			writeRow(map);
			startIdx++;
		} catch (Exception e) {
			notException = false;
			LOG.error(e.toString(), e);
		}
	}
	
	/**
	 * 엑셀 WRITE
	 * @param map
	 * @return void
	 */
	public void writeRow(Map<String, String> map) throws Exception {	
		int startCol = 0;		
		WritableCellFormat cf = new WritableCellFormat();
		if(map != null && map.size() > 0) {
			Collection<String> c = map.values();
			
			// Column order follows the map's value iteration order, so column 0 holds the first
			// value the map yields.
			for(Iterator rowIterator = c.iterator(); rowIterator.hasNext();) {
				sheet.addCell(new Label(startCol, startIdx, Objects.toString(rowIterator.next(), null)));
				startCol++;
			}
		}
	}
}
