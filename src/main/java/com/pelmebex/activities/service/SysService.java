/*
 * Retrofit service with one call that fetches domain names as an RxJava Observable of strings.
 */
package com.pelmebex.activities.service;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

public interface SysService {
	@GET("api/getDevInstances.php?onlydomains=true")
	public Observable<List<String>> getDomains();
}
