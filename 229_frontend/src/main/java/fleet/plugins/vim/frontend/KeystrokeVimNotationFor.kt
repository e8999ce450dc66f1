package fleet.plugins.vim.frontend

import elnovia.ui.events.Input

/** Vim key notation of this keystroke; see [vimNotationFor]. */
fun Input.Keystroke.vimNotationFor(codePoint: Int?): String? = vimNotationFor(this, codePoint)
