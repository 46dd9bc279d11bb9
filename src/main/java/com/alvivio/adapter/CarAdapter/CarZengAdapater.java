package com.alvivio.adapter.CarAdapter;

/**
 * Type of an unused field of PostOrderRecyAdapter; nothing creates or calls it.
 */
public class CarZengAdapater {
}
