/*
 * Builds a new Retrofit client on every call, with its base URL from the quotes.api.url system
 * property or a default and with Gson conversion, and returns an ApiService implementation.
 */
package com.welvirix.lovequotes.service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static ApiService getApiService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("quotes.api.url", "https://api.example/apps/quotes/Api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(ApiService.class);
    }
}
