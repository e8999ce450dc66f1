package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimClipboardManager

/**
 * Registers are kept by the register service; the system clipboard is not reached from here.
 */
class FleetVimClipboardManager : VimClipboardManager
