package com.veltavo.models.interfaces.api;

/**
 * A genre listed under another genre; it carries the same fields.
 */
public interface ISubgenre extends IGenre {
}
