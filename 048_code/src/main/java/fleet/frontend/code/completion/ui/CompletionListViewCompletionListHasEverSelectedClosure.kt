/*
 * Parameterless closure that returns false on every call, holding no state.
 */
package fleet.frontend.code.completion.ui

internal object CompletionListViewCompletionListHasEverSelectedClosure : () -> Boolean {
  override fun invoke(): Boolean = false
}
