package com.veltavo.android.events.payloads.interfaces

/** A consent the user gave or refused, attached to every event. */
interface IConsent

/** An experiment the user takes part in, attached to an event. */
interface IExperiment

/** The content an event is about. */
interface IContent
