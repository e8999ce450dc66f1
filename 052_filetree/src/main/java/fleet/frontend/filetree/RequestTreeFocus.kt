/*
 * Requests focus through the given tree focus requester each time it is invoked.
 */
package fleet.frontend.filetree

import androidx.compose.ui.focus.FocusRequester

internal class RequestTreeFocus(private val treeFocusRequester: FocusRequester) : () -> Unit {
  override fun invoke() {
    treeFocusRequester.requestFocus()
  }
}
