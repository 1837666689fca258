// Stand-in for New Relic's Android agent (not served by any registry): a trace that the agent hands
// to instrumented classes. Nothing creates one here, as no agent runs.
package com.newrelic.agent.android.tracing

class Trace
