package fleet.mercury.frontend

import fleet.frontend.editor.typing.backspaceHandlers
import fleet.frontend.editor.typing.typingHandlers
import fleet.kernel.plugins.ContributionScope

/**
 * Registers the Swift typing handlers, one of each [SwiftTypingHandlerPriority]; they order themselves by that
 * priority.
 */
fun ContributionScope.registerSwiftTypingHandlers() {
  typingHandlers(
    SwiftSwitchCaseIndentationHandler,
    SwiftRegexTypingHandler,
    SwiftTemplateTypingHandler,
  )
}

/** Registers the Swift backspace handlers; each carries its own priority. */
fun ContributionScope.registerSwiftBackspaceHandlers() {
  backspaceHandlers(SwiftTemplatePlaceholderBackspaceHandler)
}
