/*
 * Decides when XML completion starts, ends and pops up, judging only by the text before the main
 * caret.
 */
package fleet.language.xml

import fleet.frontend.code.completion.DefaultCompletionPopupSpecifics

object XmlCompletionPopupSpecifics : DefaultCompletionPopupSpecifics() {
  override fun symbolIsCompletionSequencePoint(textUntilMainCaretPosition: CharSequence): Boolean =
    textUntilMainCaretPosition.endsWith('<') or textUntilMainCaretPosition.endsWith('>')

  override fun symbolIsCompletionStart(textUntilMainCaretPosition: CharSequence): Boolean = true

  override fun symbolIsCompletionTerminator(textUntilMainCaretPosition: CharSequence): Boolean =
    textUntilMainCaretPosition.endsWith(" ") or textUntilMainCaretPosition.endsWith("</") or textUntilMainCaretPosition.endsWith(">")

  override fun symbolAllowsAutoPopup(textUntilMainCaretPosition: CharSequence): Boolean {
    // An even quote count over the whole prefix means the caret is outside an attribute value, so
    // "<a x="1" " opens the popup here, while "<a x="1 " goes on to the default rules.
    if (textUntilMainCaretPosition.endsWith(" ") &&
        textUntilMainCaretPosition.count { it == '"' } % 2 == 0) {
      return true
    }
    if (super.symbolAllowsAutoPopup(textUntilMainCaretPosition)) {
      // This blocks the popup right after "</", even where the default rules allow it.
      if (textUntilMainCaretPosition.endsWith("</")) {
        return false
      }
      return true
    }
    return false
  }
}
