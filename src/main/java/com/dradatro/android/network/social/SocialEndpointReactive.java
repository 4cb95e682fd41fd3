/*
 * Declares the same four friendship routes as SocialEndpoint, with identical paths, HTTP methods,
 * path variables, bodies and query parameters. The only difference is that each method returns a
 * ReactiveCall of FriendshipStructure instead of a plain Call.
 */
package com.dradatro.android.network.social;

import com.dradatro.android.network.social.data.friendship.FriendshipStructure;

import java.util.Map;

import common.ReactiveCall;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SocialEndpointReactive {

    @POST("/social/v1/users/{userId}/friendships")
    ReactiveCall<FriendshipStructure> requestFriendshipV1(@Path("userId") String userId,
                                                          @Body FriendshipStructure friendship);

    /**
     * DELETE sends no body; only userId and friendshipId are placed into the path.
     */
    @DELETE("/social/v1/users/{userId}/friendships/{friendshipId}")
    ReactiveCall<FriendshipStructure> deleteFriendshipV1(@Path("userId") String userId,
                                                         @Path("friendshipId") String friendshipId);

    /**
     * Differs from the delete route only by using PATCH and sending a FriendshipStructure body.
     */
    @PATCH("/social/v1/users/{userId}/friendships/{friendshipId}")
    ReactiveCall<FriendshipStructure> acceptFriendshipV1(@Path("userId") String userId,
                                                         @Path("friendshipId") String friendshipId,
                                                         @Body FriendshipStructure friendship);

    /**
     * The filter map and page map both become query parameters, and a null sortField leaves the
     * sort parameter out entirely.
     */
    @GET("/social/v1/users/{userId}/friendships")
    ReactiveCall<FriendshipStructure> getFriendshipsV1(@Path("userId") String userId,
                                                       @QueryMap Map<String, String> filterMap,
                                                       @QueryMap Map<String, String> page,
                                                       @Query("sort") String sortField);

}
