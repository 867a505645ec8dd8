/*
 * Streams the File under the model key downloadFile to the response as an octet-stream attachment,
 * named with the URL-encoded fileName model value.
 */
package aais.cmmn.view;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.FileCopyUtils;
import org.springframework.web.servlet.view.AbstractView;

/**
 * 파일 다운로드 View (downloadView)
 * model 의 downloadFile 을 fileName 이름의 첨부파일로 전송한다.
 */
public class DownloadView extends AbstractView {

	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		File file = (File) model.get("downloadFile");
		// URLEncoder encodes a space as '+', so each '+' becomes %20: 'my report.xls' is sent as
		// my%20report.xls. A literal '+' in the name was already encoded as %2B, so it is not
		// affected.
		String fileName = URLEncoder.encode((String) model.get("fileName"), "UTF-8").replace("+", "%20");

		response.setContentType("application/octet-stream");
		response.setContentLength((int) file.length());
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
		FileCopyUtils.copy(new FileInputStream(file), response.getOutputStream());
	}
}
