/*
 * A serializable pair of public strings: the color's role and its value.
 */
package com.veltavo.discoverygo.models.api;

import java.io.Serializable;

/**
 * A network's color of one type (a ColorEnum value), as a color string.
 */
public class Color implements Serializable {
    public String type;
    public String color;
}
