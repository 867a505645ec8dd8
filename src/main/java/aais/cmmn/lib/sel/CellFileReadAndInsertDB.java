/*
 * Loads the first sheet of an .xls workbook through Apache POI's HSSF classes and passes each data
 * row, as a list of cell strings, to CellFileDAO.insertSelDataRow. All inserts share one Spring
 * transaction opened before the file is read. It commits only after every row has been handed
 * over, and an exception while reading or inserting rolls the whole batch back.
 */
package aais.cmmn.lib.sel;

import aais.cmmn.lib.sel.dao.CellFileDAO;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/*
* Excel 파일의 내용을 읽어서 DB에 Insert
*
* Transaction 수행
* 만약 Job 수행중 Exception 이 발생하면 모든 작업을 Rollback 한다.
*/

public class CellFileReadAndInsertDB {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    private PlatformTransactionManager transactionManager;

    private CellFileDAO cellFileDAO;

    public CellFileReadAndInsertDB(CellFileDAO cellFileDAO, PlatformTransactionManager transactionManager) {
        this.cellFileDAO = cellFileDAO;
        this.transactionManager = transactionManager;
    }

    /**
     * @param fileFullPath 읽을 Excel 파일 경로
     * @param startCellRow 이 행 다음 행부터 읽는다
     * @return 성공 여부
     */
    public boolean doFileReadAndInsertDB(String fileFullPath, int startCellRow) {
        boolean result = false;
        // Opening the transaction first means the rollback in the catch block covers failures in
        // opening or parsing the file as well as in the inserts.
        TransactionStatus status = transactionManager.getTransaction(new DefaultTransactionDefinition());
        try{
            FileInputStream fin = new FileInputStream(fileFullPath);
            
            POIFSFileSystem fs = new POIFSFileSystem(fin);
            HSSFWorkbook workbook = new HSSFWorkbook(fs);

            if (workbook != null) {
                HSSFSheet sheet = workbook.getSheetAt(0);
                if (sheet == null) {
                    throw new Exception("Sheet is not null!!");
                }

                HSSFRow row = null;
                int startRow = startCellRow;
                int endRow = sheet.getLastRowNum();

                // startCellRow is the last header row, counted from zero; with startCellRow 0 and
                // getLastRowNum 5, rows 1 through 5 are read.
                for(int i= startRow+1; i<= endRow; i++) {
                    row = sheet.getRow(i);
                    // Rows that are missing entirely, or whose first cell is absent, are skipped
                    // without any insert.
                    if ((row != null)&&(row.getCell(0) != null)) {
                        List rowsList = readRow(row);
                        if(rowsList.size()==0) continue;
                        cellFileDAO.insertSelDataRow(rowsList);
                    }
                }
            }
            result = true;
            transactionManager.commit(status);
            fin.close();
        } catch(Exception ex) {
            // Failures while reading or inserting end here, and the inserts already made in this
            // call are rolled back.
            transactionManager.rollback(status);
            LOG.error(ex.toString(), ex);
        }
        return result;
    }


    /**
     * Produces one entry per cell index from 0 up to getLastCellNum minus one, so column positions
     * are kept: text cells give their string, and other types or missing cells give null.
     */
    private  List<String> readRow(HSSFRow row) {
        List<String> row_data_list = new ArrayList<String>();
        if (row != null) {
            int startCol = 0;
            int endCol = row.getLastCellNum();
            HSSFCell cell = null;

            for (int i = startCol; i < endCol; i++) {
                cell = row.getCell(i);
                if (cell != null && !cell.equals("")) {
                    if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                        row_data_list.add(cell.getRichStringCellValue().getString());
                        LOG.debug(" * S {}" , cell.getRichStringCellValue().getString());
                    } else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                        if (HSSFDateUtil.isCellDateFormatted(cell)) {
                            // Date-formatted numeric cells are converted to Java dates and written
                            // as yyyy-MM-dd text.
                            row_data_list.add(new SimpleDateFormat("yyyy-MM-dd").format(HSSFDateUtil.getJavaDate(cell.getNumericCellValue())));
                            LOG.debug(" * D {}" ,new SimpleDateFormat("yyyy-MM-dd").format(HSSFDateUtil.getJavaDate(cell.getNumericCellValue())));
                        } else {
                            // Plain numbers go through String.valueOf on a double, so a cell
                            // holding 42 yields "42.0".
                            row_data_list.add(String.valueOf(cell.getNumericCellValue()));
                            LOG.debug(" * N {}" , (int)cell.getNumericCellValue());
                        }
                    } else {
                        row_data_list.add(null);
                    }
                } else {
                    row_data_list.add(null);
                }
            }
        }
        return row_data_list;
    }

}
