package com.evratra.api;

import com.evratra.GlobalValues;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Built on each call, so it always uses the current GlobalValues.apiMainDomain.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(GlobalValues.apiMainDomain)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
