/*
 * Produces an Excel download for a query. It picks one of five DAOs by the database code in the
 * parameters and runs that DAO's downExeclFile with the same map. The rows then go to
 * CommnUtil.ExcelWrite, together with the comma-split header names, a directory read from the
 * property service under the key named by dirPropertiName, and the file name and extension. The
 * ModelAndView from ExcelWrite is returned unchanged.
 */
package aais.cmmn.service.impl;

import aais.cmmn.dao.AaisAbstractGA2DAO;
import aais.cmmn.dao.AaisAbstractGADAO;
import aais.cmmn.dao.AaisAbstractIRDAO;
import aais.cmmn.dao.AaisAbstractRADAO;
import aais.cmmn.dao.AaisAbstractSIDAO;
import aais.cmmn.service.CmFileDownService;
import aais.cmmn.util.CommnUtil;

import egovframework.rte.fdl.cmmn.AbstractServiceImpl;
import egovframework.rte.fdl.property.EgovPropertyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.servlet.ModelAndView;

@Service("cmFileDownService")
public class CmFileDownServiceImpl extends AbstractServiceImpl implements CmFileDownService{

	@Resource(name="aaisAbstractSIDAO")	AaisAbstractSIDAO siDAO;
	@Resource(name="aaisAbstractGADAO")	AaisAbstractGADAO gaDAO;
	@Resource(name="aaisAbstractGA2DAO")	AaisAbstractGA2DAO ga2DAO;
	@Resource(name="aaisAbstractIRDAO")	AaisAbstractIRDAO irDAO;
	@Resource(name="aaisAbstractRADAO")	AaisAbstractRADAO raDAO;
	@Resource(name = "propertiesService")	protected EgovPropertyService propertiesService;

	public ModelAndView downExeclFile(Map<String, Object> param) throws Exception {

		ModelAndView mv = new ModelAndView();
		// headerName and dbDvCd must be present, since a missing key makes toString throw
		// NullPointerException; "A,B,C" gives three header cells.
		String[] headerName = param.get("headerName").toString().split(",");
		String dbDvCd = param.get("dbDvCd").toString(); // DB 구분
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		
		// 데이터베이스 조회
		if("SI".equals(dbDvCd)) {
			dataList = siDAO.downExeclFile(param);
		}else if("G1".equals(dbDvCd)) {
			dataList = gaDAO.downExeclFile(param);
		}else if("G2".equals(dbDvCd)) {
			dataList = ga2DAO.downExeclFile(param);
		}else if("IR".equals(dbDvCd)) {
			dataList = irDAO.downExeclFile(param);
		}else if("RA".equals(dbDvCd)) {
			dataList = raDAO.downExeclFile(param);
		}else {
			// Any code other than SI, G1, G2, IR or RA, such as "XX", falls back to the SI DAO.
			dataList = siDAO.downExeclFile(param);
		}

	    mv = CommnUtil.ExcelWrite(headerName, propertiesService.getString((String)param.get("dirPropertiName")), (String)param.get("fileName"), (String)param.get("execute"), dataList);
		return mv;
	}
}
