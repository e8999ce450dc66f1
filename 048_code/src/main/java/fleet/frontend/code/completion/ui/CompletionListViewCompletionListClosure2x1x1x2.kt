/*
 * Returns the focus requester captured at construction, the same instance on every call.
 */
package fleet.frontend.code.completion.ui

import androidx.compose.ui.focus.FocusRequester

internal class CompletionListViewCompletionListClosure2x1x1x2(
  private val innerRetainingFocusRequester: FocusRequester,
) : () -> FocusRequester {
  override fun invoke(): FocusRequester = innerRetainingFocusRequester
}
