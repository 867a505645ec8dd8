/*
 * Declares a call that selects the SQL map client for a database code.
 */
package aais.cmmn.service;

public interface CmService {

	// connection 설정
	public void setCorrectSqlMapClient(String dbCode) ;
	
}
