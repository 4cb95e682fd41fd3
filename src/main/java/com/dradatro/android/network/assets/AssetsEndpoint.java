/*
 * Retrofit interface for asset JSON files on the server, where every entry in the supplied map is
 * sent as a query parameter on a fixed path.
 */
package com.dradatro.android.network.assets;

import com.dradatro.android.network.assets.data.bundles.BundlesStructure;
import com.dradatro.android.network.assets.data.videos.VideoStructure;

import java.util.Map;

import common.ReactiveCall;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface AssetsEndpoint {

    /**
     * Both bundle methods hit the same path with the same map and differ only in return type, a
     * plain Retrofit Call or a ReactiveCall.
     */
    @GET("/assets/v4/bundles/react_native_bundle.json")
    Call<BundlesStructure> getBundlesV4(@QueryMap Map<String, String> bundleIdMap);

    @GET("/assets/v4/bundles/react_native_bundle.json")
    ReactiveCall<BundlesStructure> getBundlesObservableV4(@QueryMap Map<String, String> bundleIdMap);

    /**
     * The Headers annotation adds a JSON Content-type header to this GET, which sends no body.
     */
    @Headers({"Content-type: application/json"})
    @GET("/assets/v3/results_exercise_videos.json")
    Call<VideoStructure> getResultsExerciseVideosV3(@QueryMap Map<String, String> queryMap);
}
