package fleet.frontend.lang.typingHandler

import fleet.frontend.editor.typing.DefaultBackspaceHandler
import fleet.frontend.editor.typing.DefaultTypingHandler
import fleet.frontend.editor.typing.backspaceHandlers
import fleet.frontend.editor.typing.typingHandlers
import fleet.frontend.lang.backspaceHandler.BraceBackspaceHandler
import fleet.kernel.plugins.ContributionScope

/**
 * The typing handlers every language shares: the innermost ones, which type the character and delete one, a typed
 * brace closes (see [BraceTypingHandler]), and backspace right after an opening brace of an empty pair, as in "(|)",
 * deletes the closing brace with it.
 */
fun ContributionScope.commonTypingHandlers() {
  typingHandlers(DefaultTypingHandler, BraceTypingHandler)
  backspaceHandlers(DefaultBackspaceHandler.instance, BraceBackspaceHandler)
}
