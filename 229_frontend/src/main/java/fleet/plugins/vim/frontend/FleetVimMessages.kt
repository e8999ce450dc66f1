/*
 * Holds the engine's message state: an error flag and a status bar message text. Message keys turn
 * into display text only for the replace prompt.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimMessagesBase

class FleetVimMessages : VimMessagesBase() {
  private var error: Boolean = false

  private var statusBarMessage: String? = null

  override fun clearError() {
    error = false
  }

  override fun clearStatusBarMessage() {
    // Clearing the status bar message also resets the error flag, whereas clearError leaves the
    // message in place.
    error = false
    statusBarMessage = null
  }

  override fun getStatusBarMessage(): String? {
    return statusBarMessage
  }

  override fun isError(): Boolean {
    return error
  }

  override fun indicateError() {
    error = true
  }

  override fun message(key: String, vararg params: Any?): String {
    // Keys without a known template come back unchanged as the text; for replace.with.0, a missing
    // first parameter shows as null.
    return when(key) {
      "replace.with.0" -> "Replace with ${params.getOrNull(0)} (y/n/a/q/l)?"
      else -> key
    }
  }

  override fun showStatusBarMessage(editor: VimEditor?, message: String?) {
    TODOUNIT()
  }

  override fun updateStatusBar(editor: VimEditor) {
    TODOUNIT()
  }

}
