/*
 * Sealed set of token update failures; only an unavailable AI service is modeled.
 */
package fleet.ai.frontend.api.cloud

sealed interface GrazieTokenUpdateError {
  data object AiServiceUnavailable : GrazieTokenUpdateError
}
