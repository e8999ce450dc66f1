package fleet.aiCompletion.frontend.debug

import kotlin.time.Duration

/**
 * Context choice and timeout read by the completion debug view; both are required, with no
 * defaults.
 */
data class AiCompletionContextSettings(
  val selectedContext: String,
  val contextTimeout: Duration,
)
