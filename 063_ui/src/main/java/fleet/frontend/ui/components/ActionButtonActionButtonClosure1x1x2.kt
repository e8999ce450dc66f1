/*
 * Hands back the stored focus requester, the same instance on every invocation.
 */
package fleet.frontend.ui.components

import androidx.compose.ui.focus.FocusRequester

internal class ActionButtonActionButtonClosure1x1x2(
  private val retainingFocusRequester: FocusRequester,
) : () -> FocusRequester {
  override fun invoke(): FocusRequester = retainingFocusRequester
}
