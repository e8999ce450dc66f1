/*
 * Marks DSL receivers so that nested builder lambdas cannot implicitly call an outer receiver.
 */
package fleet.frontend.run.api

import kotlin.DslMarker

@DslMarker
annotation class RunTasksDsl
