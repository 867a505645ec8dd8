/*
 * Exports the rows of one iBATIS query into a new single-sheet Excel file using the jxl library.
 * Titles go to row 0, then the query streams its rows into a CellRowHandler that holds the sheet
 * and the next row index. The workbook is written and closed only after the query completes.
 */
package aais.cmmn.lib.sel;

import aais.cmmn.lib.sel.dao.CellRowHandler;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadDBAndWriteCellFile {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected SqlMapClient sqlMapClient;

    public ReadDBAndWriteCellFile(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    private boolean setValueCheck() {
        if (sqlMapClient == null) return false;
        return true;
    }

    public boolean doReadDBWriteFile(String fileFullPath, String ibatisQueryID, String sheetName, List<String> titles) {
        if (!setValueCheck())
            LOG.error("You must setSqlMapClient method Call before doReadDBWriteFile");
        boolean result = false;
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(fileFullPath);
            WorkbookSettings wbs = new WorkbookSettings();
            WritableWorkbook workbook = Workbook.createWorkbook(fos, wbs);
            WritableSheet sheet = workbook.createSheet(sheetName, 0);

            int rowIdx = 0;
            writeRow(titles, sheet, rowIdx);

            // The pre-increment passes 1, so data rows start directly below the titles.
            CellRowHandler rowHandler = new CellRowHandler(sheet, ++rowIdx);
            // The statement receives a null parameter object.
            sqlMapClient.queryWithRowHandler(ibatisQueryID, null, rowHandler);

            workbook.write();
            workbook.close();
            // The return value is the handler's getNotException result, read only after the
            // workbook has been written and closed.
            result= rowHandler.getNotException();
        } catch(Exception ex) {
            LOG.error(ex.toString(), ex);
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception ex) {
                LOG.error(ex.toString(), ex);
            }
        }
        return result;
    }

    /**
     * Writes each list entry as a text Label in consecutive columns from 0 on the given row; a
     * null or empty list writes nothing, and every entry must be a String.
     */
    private void writeRow(List rowList, WritableSheet sheet, int row_count) throws Exception {
        int startCol = 0;
        WritableCellFormat cellFormat = new WritableCellFormat();
        if(rowList != null && rowList.size() > 0) {

            Iterator rowIterator = rowList.iterator();
            while(rowIterator.hasNext()) {
                sheet.addCell(new Label(startCol, row_count, (String)rowIterator.next()));
                startCol++;
            }
        }
    }

}
