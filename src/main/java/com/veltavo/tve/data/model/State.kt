/*
 * Declares an empty marker interface with no members.
 */
package com.veltavo.tve.data.model

interface State
