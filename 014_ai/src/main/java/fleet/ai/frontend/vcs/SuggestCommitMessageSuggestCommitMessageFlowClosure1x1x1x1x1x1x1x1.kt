/*
 * Maps every input to false, whatever the value.
 */
package fleet.ai.frontend.vcs

internal object SuggestCommitMessageSuggestCommitMessageFlowClosure1x1x1x1x1x1x1x1 : (Boolean) -> Boolean {
  override fun invoke(value: Boolean): Boolean = false
}
