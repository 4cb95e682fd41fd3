/*
 * Response body holding one Boolean object; it declares no accessors.
 */
package at.dradatro.server.comm.resources.data.gold.v2;

/**
 * Whether the user is a gold member after the purchase.
 */
public class PurchaseGoldResponseV2
{
    private Boolean gold;
}
