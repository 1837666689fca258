/*
 * A description in two forms, standard and detailed.
 */
package com.veltavo.models.interfaces.api;

public interface IDescription {
    String getStandard();

    String getDetailed();
}
