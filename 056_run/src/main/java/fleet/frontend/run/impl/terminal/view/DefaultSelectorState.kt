/*
 * Supplies EditorLayoutFocusPlace.Editor as the default selector value on every call.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.frontend.editor.EditorLayoutFocusPlace

private object DefaultSelectorState : Function0<Any?> {
  override fun invoke(): Any? = EditorLayoutFocusPlace.Editor
}
