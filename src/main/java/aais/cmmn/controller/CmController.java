package aais.cmmn.controller;

import aais.cmmn.service.CmFileDownService;
import aais.cmmn.util.ErrLogger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 화면처리용 Controller 클래스를 정의한다.
 *
 */
@Controller
public class CmController {

    @Resource(name = "ErrLogger")
    protected ErrLogger log;

    @Resource(name = "cmFileDownService")
    CmFileDownService cmFileDownService;


    /**
     * All request parameters go into one map for the download service. On any failure the
     * exception is logged with that map and the still-empty ModelAndView is returned.
     */
    @RequestMapping("cmmn/downExeclFile.do")
	public ModelAndView downExeclFile(HttpServletRequest request) throws Exception {

	    // 요청 파라미터 이름 목록을 순회하기 위한 Enumeration
        Enumeration e;

        // hashMap의  key  값을 가져오기 위한 임시 변수
        String name = "";

        //web에서 param으로 전달되는  param들을 저장하기 위한 hashmap 선언
        Map<String, Object> param;

        // 화면에서  넘어오는 parma의 charset를  UTF-8로 decode 하기 위한 설정 (한글깨짐 방지)
        request.setCharacterEncoding("UTF-8");

        // return 값을 받기 위한 ModelAndView  객체 생성
        ModelAndView mv = null;

        //ModelAndView 초기화
        mv = new ModelAndView();

        //web에서 param으로 전달되는  param들을 저장하기 위한 hashmap 생성
        param = new HashMap<String, Object>();
		try {

            e  = request.getParameterNames();

			while(e.hasMoreElements()) {
			    name = (String) e.nextElement();
			    // Only the first value of a repeated parameter is kept.
			    param.put(name, request.getParameter(name));
			}

            mv = cmFileDownService.downExeclFile(param);

		} catch(Exception ex) {
		    log.errorLogger(ex, param);
		}

		return mv;

    }
}
