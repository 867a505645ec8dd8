/*
 * Stand-in for the eGovFramework runtime's property service implementation (the propertiesService bean):
 * holds the name/value pairs given in the Spring configuration.
 */
package egovframework.rte.fdl.property.impl;

import java.util.HashMap;
import java.util.Map;

import egovframework.rte.fdl.property.EgovPropertyService;

public class EgovPropertyServiceImpl implements EgovPropertyService {

	private Map<String, String> properties = new HashMap<String, String>();

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public String getString(String name) {
		return properties.get(name);
	}
}
