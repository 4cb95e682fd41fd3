/*
 * Request body holding one code string; no accessors are declared.
 */
package at.dradatro.server.comm.resources.data.promotion;

/**
 * A promo code to redeem.
 */
public class RedeemPromoCodeRequest
{
    private String promoCode;
}
