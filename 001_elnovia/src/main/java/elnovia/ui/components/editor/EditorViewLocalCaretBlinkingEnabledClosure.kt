/*
 * Supplier that reports caret blinking as enabled, since every call returns true.
 */
package elnovia.ui.components.editor

internal object EditorViewLocalCaretBlinkingEnabledClosure : () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
