/*
 * Declares a service call that turns a parameter map into a Spring ModelAndView for an Excel
 * download.
 */
package aais.cmmn.service;

import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

public interface CmFileDownService {
	
	public ModelAndView  downExeclFile(Map<String, Object> param) throws Exception ;

}
