/*
 * Response body holding one code string; it declares no accessors.
 */
package at.dradatro.server.comm.resources.data.promotion;

/**
 * The redeemed promo code.
 */
public class RedeemPromoCodeResponse
{
    private String promoCode;
}
