package com.veltavo.models;

import java.io.Serializable;

/**
 * The product that sends the events; every payload carries it.
 */
public class ProductAttributes implements Serializable {
}
