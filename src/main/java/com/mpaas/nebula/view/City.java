/*
 * A serializable city record that is parsed from JSON and returned as the chosen city.
 */
package com.mpaas.nebula.view;

import java.io.Serializable;

public class City implements Serializable {
    public String name;
    public String pinyin;
    public String adcode;
    public Double latitude;
    public Double longitude;
}
