/*
 * Collects the outcome of one update run: an overall status, plus a status for each global content
 * name and each site content name. The setters fill these, and the getters read them back by name.
 */
package com.draderen.library.lottusse;

import java.util.HashMap;
import java.util.Map;

public class LottusseUpdateResult {
	private LottusseUpdateStatus globalStatus;
	private Map<String, LottusseUpdateStatus> globalContentStatuses 		= new HashMap<String, LottusseUpdateStatus>();
	private Map<String, LottusseUpdateStatus> siteContentStatuses 			= new HashMap<String, LottusseUpdateStatus>();
	
	public LottusseUpdateStatus globalUpdateResult(){
		return globalStatus;
	}
	
	/**
	 * A name that was never set, or was set with a null status, reads as
	 * UNKNOWN_CONTENT_NAME_ERROR, so this never returns null. By contrast, globalUpdateResult is
	 * null until it is set.
	 */
	public LottusseUpdateStatus globalContentUpdateResult(String globalContentName){
		LottusseUpdateStatus status = globalContentStatuses.get(globalContentName);
		return (status == null) ?LottusseUpdateStatus.UNKNOWN_CONTENT_NAME_ERROR:status;
	}
	
	public LottusseUpdateStatus siteContentUpdateResult(String siteContentName) {
		LottusseUpdateStatus status = siteContentStatuses.get(siteContentName);
		return (status == null)?LottusseUpdateStatus.UNKNOWN_CONTENT_NAME_ERROR:status;
	}
	
	
	public void setGlobalUpdateResult(LottusseUpdateStatus status){
		globalStatus = status;
	}
	
	public void setGlobalContentUpdateResult(String globalContentName, LottusseUpdateStatus status){
		globalContentStatuses.put(globalContentName, status);
	}
	
	public void setSiteContentUpdateResult (String siteContentName, LottusseUpdateStatus status) {
		siteContentStatuses.put(siteContentName, status);
	}
}
