package com.veltavo.models;

import java.io.Serializable;

/**
 * The device part of the client attributes that every payload carries.
 */
public class ClientDevice implements Serializable {
}
