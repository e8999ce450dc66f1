/*
 * Reports where the layout's editor currently is, reading it afresh on each call instead of
 * storing it when the closure is created.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.currentLocation

internal class EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x2(
  private val editorLayout: EditorLayoutEntity,
) : () -> EditorLocation {
  override fun invoke(): EditorLocation = editorLayout.editor.currentLocation()
}
