/*
 * Function object that always returns the editor focus place, typed as Any.
 */
package fleet.marine.frontend

import fleet.frontend.editor.EditorLayoutFocusPlace

internal object MarineViewMarineCellOutputOutputSelectorStateClosure : () -> Any {
  override fun invoke(): Any = EditorLayoutFocusPlace.Editor
}
