/*
 * Static helpers that copy between string maps and objects by reflection, read request data, and
 * write an .xls file. convertVO finds setters named from map keys and uses converterDataType to
 * convert numeric values; convertMap reads every declared field back into a map. ExcelWrite builds
 * a header row and one row per map, checks the file name, writes the file and returns a
 * downloadView pointing at it.
 */
package aais.cmmn.util;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.web.servlet.ModelAndView;

public class CommnUtil {

	/**
	 * VO에 담아두면편함
	 * @param map
	 * @param objClass
	 * @return
	 */
	public static Object convertVO(Map<String,String> map,Object objClass){
		String keyAttribute = null;
	    String methodString = null;

	    for (Iterator<String> itr = map.keySet().iterator(); itr.hasNext();) {
	        keyAttribute = itr.next();
	        // Key "userId" maps to setter "setUserId"; an empty key throws here, outside the try,
	        // and stops the whole copy.
	        methodString = new StringBuilder("set").append(keyAttribute.substring(0, 1).toUpperCase()).append(keyAttribute.substring(1)).toString();

	        try {
	            // Only methods declared on the object's own class are searched, so inherited
	            // setters are not found; an error on one key is printed and the loop continues
	            // with the next key.
	            Method[] methods = objClass.getClass().getDeclaredMethods();
	            Object value=null;
	            Class[] type = null;
	            String keyValue="";

	            for (Method m : methods) {
	                if(methodString.equals(m.getName())){
	                    // A null map value throws here and is caught below, which skips that key;
	                    // an empty string is skipped by the check that follows.
	                    keyValue = map.get(keyAttribute).toString();
	                    type = m.getParameterTypes();
	                    if(!"".equals(keyValue)  && keyValue != null){
	                        value = converterDataType(keyValue, type[0]);
	                        // Any parameter type other than the four numeric ones yields the
	                        // marker "noChange", and the raw map value is passed instead, so a
	                        // String setter gets the string itself.
	                        if("noChange".equals(value))
	                            m.invoke(objClass,map.get(keyAttribute));
	                        else
	                            m.invoke(objClass,value);
	                    }
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return objClass;
	}	
	
	/**
	 * VO를 map으로 변환
	 * @param objClass
	 * @return
	 */
	public static Map<String,Object> convertMap(Object objClass){
		Map<String,Object> resultMap = new HashMap<String,Object>();
		try{
	        // Private fields are read through setAccessible, but inherited fields are not
	        // included; on an access error the map built so far is returned.
	        Field[] fields = objClass.getClass().getDeclaredFields();
	        for(int i = 0 ; i < fields.length;i++){
	            fields[i].setAccessible(true);
	            resultMap.put(fields[i].getName(),fields[i].get(objClass));
	        }
	        
	        return resultMap;
	    }catch(IllegalArgumentException e){
	        e.printStackTrace();
	    }catch(IllegalAccessException e){
	        e.printStackTrace();
	    }
	    return resultMap;
	}	
	/**
	 * 데이터 타입 변환해주고 리턴
	 * @param keyValue
	 * @param type
	 * @return
	 */
	public static Object converterDataType(String keyValue , Class<?> type){
	    Object returnValue = null;

	    // "12" becomes Integer 12 for an int or Integer setter; a non-numeric value throws
	    // NumberFormatException, which convertVO catches.
	    if(type == int.class || type == Integer.class)
	        returnValue =  new Integer(keyValue);
	    else if (type == long.class || type == Long.class)
	        returnValue =  new Long(keyValue);
	    else if (type == float.class || type == Float.class)
	        returnValue =  new Float(keyValue);
	    else if (type == double.class || type == Double.class)
	        returnValue =  new Double(keyValue);
	    //String이라 적지 말자(이후 사용 불가)
	    else if (type.equals("String"))
	        returnValue =  new String(keyValue);
	    else
	        returnValue =  "noChange";

	    return returnValue;
	}
	
	
	/**
	 * header 정보를가져온다.
	 * @param request
	 * @return
	 */
	public static String getSiteUrl(HttpServletRequest request){
		return request.getHeader( "REFERER");
	}
	public static String getClientIp(HttpServletRequest request){
		return request.getRemoteAddr();
	}

	/**
	 * 엑셀 다운로드
	 * @param headerName
	 * @param dirSrc 파일생성 경로
	 * @param fileName 생성 파일명
	 * @param execute 확장자
	 * @param dataList 엑셀 데이터
	 * @return
	 * @throws Exception
	 */
	public static ModelAndView ExcelWrite(String[] headerName , String dirSrc, String fileName, String execute, List<Map<String, Object>> dataList) throws Exception{
		ModelAndView mv = new ModelAndView();
		FileOutputStream fileOut = null;

		try{			
			HSSFWorkbook wb = new HSSFWorkbook();			
			HSSFSheet sheet1 = wb.createSheet();
			HSSFRow row = sheet1.createRow(0);
			HSSFCellStyle cs = wb.createCellStyle();
			
			// 헤더 설정
			for( int i=0; i<headerName.length; i++) {
				row.createCell(i).setCellValue(headerName[i]);
			}
			cs.setBorderTop(HSSFCellStyle.BORDER_THIN);
			cs.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			cs.setBorderRight(HSSFCellStyle.BORDER_THIN);
			cs.setBorderBottom(HSSFCellStyle.BORDER_THIN);

			// PATH
			String uploadFileDir = dirSrc;
			// The check runs before the stream opens, so names like "../x.xls" or "a/b.xls" are
			// rejected before any file is created.
			if(!isPlainFileName(fileName + "." + execute)) {
				throw new IllegalArgumentException("invalid file name: " + fileName + "." + execute);
			}
			// Directory and name are joined with a backslash: directory "D:\out", name "list" and
			// extension "xls" give D:\out\list.xls.
			fileOut = new FileOutputStream(uploadFileDir + "\\" + fileName +"."+execute );			
			
			Map<String, Object> param = new HashMap<String, Object>();
			for(int i=0; i<dataList.size(); i++) {
				row = sheet1.createRow(i+1);
				param = dataList.get(i);
				
				// Cells follow each map's key iteration order, not the header order, so columns
				// match the headers only when the maps iterate in that order.
				Iterator<String> iteratorKey = param.keySet().iterator();
				int cnt = 0;
				while (iteratorKey.hasNext()) {
					row.createCell(cnt).setCellValue(Objects.toString(param.get(iteratorKey.next()), null));
					cnt++;
				}
			}
			wb.write(fileOut);
			fileOut.close();

			mv = new ModelAndView("downloadView");						
			File f = new File(uploadFileDir + "\\" + fileName +"."+execute);
			if(f.exists()) {
				mv.addObject("downloadFile", f );
				mv.addObject("fileName", fileName + "." + execute);	
			}			
		}finally{
			// This close matters when an exception happens before the close above; after a
			// successful write the stream is closed a second time.
			if(fileOut != null) fileOut.close();
		}
		return mv;
	}

	/**
	 * 경로 구분자가 없는 단일 파일명인지 확인
	 * @param name
	 * @return
	 */
	private static boolean isPlainFileName(String name) {
		if(name == null || name.length() == 0) {
			return false;
		}
		if(name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf('\0') >= 0) {
			return false;
		}
		// Rejects "." and ".." and requires File.getName to return the name unchanged, meaning it
		// is a single path component.
		return !".".equals(name) && !"..".equals(name) && name.equals(new File(name).getName());
	}
	
}
