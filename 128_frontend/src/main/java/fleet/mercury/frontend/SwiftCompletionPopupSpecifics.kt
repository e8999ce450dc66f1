package fleet.mercury.frontend

import fleet.frontend.code.completion.DefaultCompletionPopupSpecifics

/**
 * When the completion popup of a Swift editor opens by itself: as in other languages on identifier characters and
 * after a dot, and also on `@` (attributes, property wrappers) and `#` (compiler directives, macros), which start a
 * Swift name of their own.
 */
internal object SwiftCompletionPopupSpecifics : DefaultCompletionPopupSpecifics() {
  override fun symbolIsCompletionStart(textUntilMainCaretPosition: CharSequence): Boolean =
    super.symbolIsCompletionStart(textUntilMainCaretPosition) || textUntilMainCaretPosition.last() in charArrayOf('@', '#')
}
