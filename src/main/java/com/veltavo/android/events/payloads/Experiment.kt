package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.interfaces.IExperiment
import java.io.Serializable
import java.util.Collections

/**
 * A class to keep track of the various experiments in which a user can participate.
 *
 * @constructor
 * Create an instance of [Experiment]
 * @param[experimentId] id of the experiment.
 * @param[treatmentId] the user's specific treatment that was received for a given experiment.
 * @param[reward] the reward value that this treatment is worth.
 */
class Experiment(
    private val experimentId: String,
    private val treatmentId: String,
    private val reward: Int
) : IExperiment, Serializable {

    /**
     * The map is keyed by string. Adding a key that already exists replaces its value.
     */
    private var context: MutableMap<String, Any> = HashMap()


    /**
     * add a boolean value to the experiment context
     * @param key: the key identifying a boolean value
     * @param bool: the boolean value
     * @return returns the [Experiment]
     */
    fun addToContext(key: String, bool: Boolean): Experiment {
        context[key] = bool
        return this
    }

    /**
     * add a list to the experiment context
     * @param key: the key identifying the list
     * @param list: the list
     * @return returns the [Experiment]
     */
    fun addToContext(key: String, list: List<*>): Experiment {
        context[key] = list
        return this
    }

    /**
     * add any number to the experiment context
     * @param key: the key identifying the number
     * @param number: the number
     * @return returns the [Experiment]
     */
    fun addToContext(key: String, number: Number): Experiment {
        context[key] = number
        return this
    }

    /**
     * Add an object to the experiment context
     * @param key: the key identifying the object
     * @param object: the object
     * @return returns the [Experiment]
     */
    fun addToContext(key: String, `object`: Any): Experiment {
        context[key] = `object`
        return this
    }

    /**
     * overwrite the context using a map object
     * @param context: the key value map containing the context
     */
    fun setContext(context: MutableMap<String, Any>): Experiment {
        this.context = context
        return this
    }

    override fun getExperimentId(): String = this.experimentId

    override fun getTreatmentId(): String = this.treatmentId

    /**
     * The view is read-only, but it wraps the live map, so later addToContext calls are visible
     * through it.
     */
    override fun getContext(): Map<String, Any> = Collections.unmodifiableMap(context)

    override fun getReward(): Int = this.reward
}
