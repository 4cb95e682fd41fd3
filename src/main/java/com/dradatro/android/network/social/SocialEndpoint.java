/*
 * Retrofit interface for a user's friendships, returning a plain Retrofit Call of
 * FriendshipStructure from each method. The userId is substituted into every path. The update and
 * removal routes also substitute a friendshipId.
 */
package com.dradatro.android.network.social;

import com.dradatro.android.network.social.data.friendship.FriendshipStructure;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SocialEndpoint {

    /**
     * POSTs the FriendshipStructure, serialized as the request body, to the user's friendships
     * collection.
     */
    @POST("/social/v1/users/{userId}/friendships")
    Call<FriendshipStructure> requestFriendshipV1(@Path("userId") String userId,
                                                  @Body FriendshipStructure friendship);

    @DELETE("/social/v1/users/{userId}/friendships/{friendshipId}")
    Call<FriendshipStructure> deleteFriendshipV1(@Path("userId") String userId,
                                                 @Path("friendshipId") String friendshipId);

    /**
     * Uses the same path as delete but with PATCH and a body, so the two differ only by HTTP
     * method and payload.
     */
    @PATCH("/social/v1/users/{userId}/friendships/{friendshipId}")
    Call<FriendshipStructure> acceptFriendshipV1(@Path("userId") String userId,
                                                 @Path("friendshipId") String friendshipId,
                                                 @Body FriendshipStructure friendship);

    @GET("/social/v1/users/{userId}/friendships")
    Call<FriendshipStructure> getFriendshipsV1(@Path("userId") String userId,
                                               @QueryMap Map<String, String> filterMap,
                                               @QueryMap Map<String, String> page,
                                               @Query("sort") String sortField);

}
