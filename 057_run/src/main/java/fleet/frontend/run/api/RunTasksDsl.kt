/*
 * Marker annotation that stops nested run task DSL builders from implicitly using outer receivers.
 */
package fleet.frontend.run.api

import kotlin.DslMarker

@DslMarker
annotation class RunTasksDsl
