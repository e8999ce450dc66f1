/*
 * The sealed outcomes are Ignore, or RunAfterDelay with a delay and a killExisting flag.
 */
package fleet.frontend.code.completion

internal sealed class CompletionDecision {
  data object Ignore : CompletionDecision()
  data class RunAfterDelay(val delay: Long, val killExisting: Boolean) : CompletionDecision()
}
