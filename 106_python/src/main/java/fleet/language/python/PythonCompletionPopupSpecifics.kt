/*
 * Plugs Python completion confidence in as the AST-based terminator and keeps the default
 * behaviour for the rest of the popup.
 */
package fleet.language.python

import fleet.frontend.code.completion.CompletionConfidence
import fleet.frontend.code.completion.DefaultCompletionPopupSpecifics

internal object PythonCompletionPopupSpecifics : DefaultCompletionPopupSpecifics() {
  override fun astBasedCompletionTerminator() : CompletionConfidence {
    return PythonCompletionConfidence
  }
}
