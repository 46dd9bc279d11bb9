package com.alvivio.bean.MainModel;

/**
 * A city of the city picker: its name and id.
 */
public class CitySmallModel {
    public String city;
    public String city_id;
}
