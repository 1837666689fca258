package com.veltavo.models.events.interfaces;

/**
 * The content that a beacon event refers to.
 */
public interface IContent {
}
