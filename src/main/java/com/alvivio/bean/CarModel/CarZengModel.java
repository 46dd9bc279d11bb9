package com.alvivio.bean.CarModel;

import java.io.Serializable;

/**
 * A gift line of a cart item or an order (zengArray); Serializable because the order models that
 * hold it travel in Intents. No field of it is read or written anywhere.
 */
public class CarZengModel implements Serializable {
}
