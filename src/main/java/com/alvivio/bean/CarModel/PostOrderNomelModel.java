package com.alvivio.bean.CarModel;

/**
 * A label / value row of the order confirmation list (types 3, 4 and 11).
 */
public class PostOrderNomelModel extends PostOrderBigModel {
    public String text;
    public String data;
}
