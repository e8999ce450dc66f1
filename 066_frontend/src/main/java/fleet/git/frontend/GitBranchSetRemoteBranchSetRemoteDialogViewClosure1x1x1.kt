/*
 * Adapts onConfirm to a callback that takes text, dropping the text, so that callback triggers
 * confirmation.
 */
package fleet.git.frontend

import elnovia.ui.events.HandlerScope

internal class GitBranchSetRemoteBranchSetRemoteDialogViewClosure1x1x1(private val onConfirm: (HandlerScope) -> Unit) : (HandlerScope, String) -> Unit {
  override fun invoke(handlerScope: HandlerScope, text: String) {
    onConfirm(handlerScope)
  }
}
