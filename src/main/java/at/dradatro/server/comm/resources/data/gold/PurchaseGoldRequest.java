/*
 * Request body pairing the bought item's sku with its purchase token.
 */
package at.dradatro.server.comm.resources.data.gold;

/**
 * A gold membership bought in the app store: its item and purchase token.
 */
public class PurchaseGoldRequest
{
    private String sku;
    private String purchaseToken;
}
