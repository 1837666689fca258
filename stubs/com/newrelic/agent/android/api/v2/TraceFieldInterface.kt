// Stand-in for New Relic's Android agent (not served by any registry): the interface its bytecode
// instrumentation adds to traced classes, through which the agent hands in the current trace.
package com.newrelic.agent.android.api.v2

import com.newrelic.agent.android.tracing.Trace

interface TraceFieldInterface {
    fun _nr_setTrace(trace: Trace?)
}
