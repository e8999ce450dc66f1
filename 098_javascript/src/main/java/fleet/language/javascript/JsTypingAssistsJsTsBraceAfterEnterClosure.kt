/*
 * Configures an Enter typing assist in two steps: it narrows the assist with the builder's
 * onlyCaret selection filter, then registers a handler built from the same builder.
 */
package fleet.language.javascript

import fleet.frontend.editor.typing.TypingAssistBuilder

internal object JsTypingAssistsJsTsBraceAfterEnterClosure : (TypingAssistBuilder.Enter) -> Unit {
  override fun invoke(builder: TypingAssistBuilder.Enter) {
    builder.selectionFilter = builder.onlyCaret
    builder.handler(JsTypingAssistsJsTsBraceAfterEnterClosure1x1(builder))
  }
}
