/*
 * Holds a card's price and card_id strings plus the cardorjuan flag.
 */
package com.alvivio.bean.MineModel;

public class WallteCard_model {
    public String price, card_id;
    /**
     * Boolean wrapper, so it is null rather than false until set.
     */
    public Boolean cardorjuan;

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCardorjuan(Boolean cardorjuan) {
        this.cardorjuan = cardorjuan;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }
}
