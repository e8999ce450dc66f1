package fleet.aiCompletion.frontend.debug

import kotlin.time.Duration

/**
 * Context choice and timeout read by the completion debug view; both are required, with no
 * defaults. [contextLimit] caps the pieces of context sent with a request; null leaves the
 * strategy's own limit.
 */
data class AiCompletionContextSettings(
  val selectedContext: String,
  val contextTimeout: Duration,
  val contextLimit: Int? = null,
)
