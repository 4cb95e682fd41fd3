package at.dradatro.server.comm.resources.data.promotion;

/**
 * The redeemed promo code and what it gives.
 */
public class RedeemPromoCodeResponse
{
    private String promoCode;
    private String description;
}
