/*
 * Base iBATIS RowHandler whose handleRow casts each row to a Map and routes it on DTA_DVS_CD, so C
 * or U in any case goes to insertUpdateActionData, D to deleteActionData, and other values, null
 * included, are skipped.
 */
package aais.cmmn.lib;

import com.ibatis.sqlmap.client.event.RowHandler;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
* Custom RowHandler
*
* DTA_DVS_CD 값에 따라 Insert/Update(C, U) 또는 Delete(D) 작업을 한다.
* 만약 Job 수행중 Exception 이 발생하면 이후 행은 처리하지 않는다.
*
*/

public abstract class DefaultRowHandler implements RowHandler {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    /**
     * Set false by the first action that throws and never reset, so one instance serves one query
     * and every later row is ignored.
     */
    private boolean notException = true;
    String action;

    public boolean getNotException() {
        return notException;
    }

    @Override
    public void handleRow(Object queryResult) {
        if(!notException) {
            return;
        }
        LOG.debug("rowHandler:{}",queryResult);
        Map map = (Map)queryResult;
        try{
            action = (String)map.get("DTA_DVS_CD");

            if("C".equalsIgnoreCase(action)||"U".equalsIgnoreCase(action)){
                insertUpdateActionData(map);
            } else if("D".equalsIgnoreCase(action)) {
                deleteActionData(map);
            }
        }catch(Exception ex) {
            notException = false;
            LOG.error(ex.toString(),ex);
        };
    }

    public abstract void insertUpdateActionData(Map map) throws Exception;
    public abstract void deleteActionData(Map map) throws Exception;

}
