/*
 * Declares marker interfaces with no members for consent and content, plus IExperiment, which
 * gives its ids, a context map and an integer reward.
 */
package com.veltavo.android.events.payloads.interfaces

/** A consent the user gave or refused, attached to every event. */
interface IConsent

/** An experiment the user takes part in, attached to an event. */
interface IExperiment {
    fun getExperimentId(): String
    fun getTreatmentId(): String
    fun getContext(): Map<String, Any>
    fun getReward(): Int
}

/** The content an event is about. */
interface IContent
