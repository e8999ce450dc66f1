package fleet.mercury.frontend

import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition

/** A copy of this position, after [action] has moved it. */
internal inline fun SemanticEditorPosition.copyAnd(action: (SemanticEditorPosition) -> Unit): SemanticEditorPosition =
  copy().also(action)

/**
 * The position of the nearest [element] that this position comes after on the same line, or null
 * when a line break or the start of the text comes first.
 */
internal fun SemanticEditorPosition.elementAfterOnSameLine(element: SemanticEditorPosition.SyntaxElement): SemanticEditorPosition? {
  val position = before()
  while (!position.isAtEnd) {
    if (position.isAt(element)) return position
    if (position.isAtMultiline) return null
    position.moveBefore()
  }
  return null
}
