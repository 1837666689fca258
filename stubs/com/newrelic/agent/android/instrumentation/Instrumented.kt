// Stand-in for the New Relic Android agent's marker annotation (not served by Maven Central). The
// agent's bytecode instrumentation is not rebuilt; the annotation marks nothing at run time.
package com.newrelic.agent.android.instrumentation

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class Instrumented
