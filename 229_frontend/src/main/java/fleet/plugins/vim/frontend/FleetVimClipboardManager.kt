package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimClipboardManager
import elnovia.windowManagement.extensions.AwtClipboard
import elnovia.windowManagement.extensions.setText
import elnovia.windowManagement.extensions.text

/**
 * The registers `+` and `*` on the desktop's clipboard, which a window manager without one of its own uses (one in memory
 * when there is no display).
 */
class FleetVimClipboardManager : VimClipboardManager {
  override fun getClipboardText(): String? = AwtClipboard.system.text

  override fun setClipboardText(text: String) = AwtClipboard.system.setText(text)
}
