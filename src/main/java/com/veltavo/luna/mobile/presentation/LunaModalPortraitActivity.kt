/*
 * Reuses the modal activity unchanged under its own class name and adds no behaviour.
 */
package com.veltavo.luna.mobile.presentation

class LunaModalPortraitActivity: LunaModalActivity()
