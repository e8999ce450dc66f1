/*
 * Decides whether the entered server URL is usable: it must parse as a URL and a URI with a
 * non-empty host.
 */
package fleet.plugins.space.view

import java.net.URL
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class AddAccountDialogSignInToSpaceViewIsUrlValidClosure3x1(
  private val server: StateCell<String?>,
) : (ElnoviaContext) -> Boolean {
  override fun invoke(memo: ElnoviaContext): Boolean {
    // No URL entered yet counts as valid
    val enteredUrl = memo.read(server) ?: return true
    // Parse errors become null, so "foo" gives false.
    val host = runCatching {
      URL(enteredUrl).toURI()
    }.getOrNull()?.host
    return !host.isNullOrEmpty()
  }
}
