/*
 * Common base for Luna fragments. On activity creation it logs a warning when the host is not a
 * BaseLunaActivity. On view destruction it empties an id-to-view map through the overridable
 * clearViewCache. It also exposes Koin and a settable trace field for the tracing agent.
 */
package com.veltavo.luna.presentation

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.veltavo.luna.di.KoinAware
import com.veltavo.luna.domain.models.LunaDomainModel
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import org.koin.android.ext.android.inject
import org.koin.core.Koin
import timber.log.Timber

/**
 * Base [Fragment] class that warns when it is not hosted in a Luna activity.
 */
@Instrumented
abstract class LunaBaseFragment : Fragment(), KoinAware, TraceFieldInterface {

    /**
     * Koin resolves this lazily on first read, not when the fragment is constructed.
     */
    private val domainModel: LunaDomainModel by inject()

    override fun _nr_setTrace(trace: Trace?) {
        try {
            newRelicTrace = trace
        } catch (e: Exception) {
        }
    }

    /**
     * JvmField makes this a plain public Java field, so instrumented code reads it directly
     * without a getter.
     */
    @JvmField
    var newRelicTrace: Trace? = null

    override fun getKoin(): Koin = super.getKoin()

    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A host activity outside the BaseLunaActivity hierarchy only produces a log warning, not
        // an error. Subclasses must call super, as CallSuper asks, for the check to run.
        if (activity !is BaseLunaActivity) {
            Timber.w("LunaBaseFragment not hosted in LunaActivity, this will omit some functionality contained in LunaSDK like localization or memory state management. For more info: https://sdk-docs.example/README.md")
        }
    }

    private var viewCache: MutableMap<Int, View?> = mutableMapOf()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /** Drops the views a subclass looked up by id; the subclass keeps them. */
    open fun clearFindViewByIdCache() {
    }
}
