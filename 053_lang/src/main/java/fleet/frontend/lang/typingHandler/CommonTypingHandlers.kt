package fleet.frontend.lang.typingHandler

import fleet.frontend.editor.typing.backspaceHandlers
import fleet.frontend.lang.backspaceHandler.BraceBackspaceHandler
import fleet.kernel.plugins.ContributionScope

/**
 * The typing handlers every language shares: backspace right after an opening brace of an empty pair, as in "(|)",
 * deletes the closing brace with it.
 */
fun ContributionScope.commonTypingHandlers() {
  backspaceHandlers(BraceBackspaceHandler)
}
