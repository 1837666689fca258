/*
 * Declares a splash subclass that keeps every behaviour of SplashActivity unchanged.
 */
package com.veltavo.tve.presentation.activities

class SplashPortraitActivity : SplashActivity()
