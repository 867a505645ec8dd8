/*
 * Declares one operation that inserts a single row given as a list of strings.
 */
package aais.cmmn.lib.sel.dao;

import java.util.List;

public interface CellFileDAO{

	public void insertSelDataRow(List<String> row) throws Exception;
}
