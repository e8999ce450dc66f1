package fleet.language.javascript

import fleet.frontend.code.completion.DefaultCompletionPopupSpecifics

internal object JsCompletionPopupSpecifics : DefaultCompletionPopupSpecifics() {
  // Also pops up after a space typed inside a tag that is not closed yet
  override fun symbolAllowsAutoPopup(textUntilMainCaretPosition: CharSequence): Boolean =
    super.symbolAllowsAutoPopup(textUntilMainCaretPosition) ||
    (textUntilMainCaretPosition.endsWith(' ') && Regex("<[a-zA-Z]+").containsMatchIn(textUntilMainCaretPosition) &&
     textUntilMainCaretPosition.lastIndexOf('<').let { pos -> textUntilMainCaretPosition.indexOf('>', pos).let { it < 0 || it < pos } })
}
