/*
 * Toggles whether documentation is shown for a completion session, as a function run with a
 * ChangeScope.
 */
package fleet.frontend.code.completion.ui

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.code.completion.CompletionSessionEntity

internal class CompletionListViewShowDocumentationActionClosure1x1x1x1x1(private val completionState: CompletionSessionEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Each call flips the flag, so two calls restore the previous state.
    completionState.showDocumentation = !completionState.showDocumentation
  }
}
