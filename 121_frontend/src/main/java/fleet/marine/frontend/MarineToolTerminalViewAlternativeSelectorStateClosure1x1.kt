/*
 * Always returns EditorLayoutFocusPlace.Editor, typed as Any, on each call.
 */
package fleet.marine.frontend

import fleet.frontend.editor.EditorLayoutFocusPlace

internal object MarineToolTerminalViewAlternativeSelectorStateClosure1x1 : () -> Any {
  override fun invoke(): Any = EditorLayoutFocusPlace.Editor
}
