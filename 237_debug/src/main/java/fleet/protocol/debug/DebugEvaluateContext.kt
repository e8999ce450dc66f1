/*
 * Closed, serializable set of three singleton contexts: Hover, Watch and Repl.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * Each object serializes with a type discriminator that records which context it is.
 */
@Serializable
sealed class DebugEvaluateContext {
  @Serializable data object Hover : DebugEvaluateContext()

  @Serializable data object Watch : DebugEvaluateContext()

  @Serializable data object Repl : DebugEvaluateContext()
}
