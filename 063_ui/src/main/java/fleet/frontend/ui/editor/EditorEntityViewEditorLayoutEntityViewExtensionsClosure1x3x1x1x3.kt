/*
 * Returns the layout editor's persistent location, which may be null, reading it afresh on every
 * call.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.persistentLocation

internal class EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x3(
  private val editorLayout: EditorLayoutEntity,
) : () -> EditorLocation? {
  override fun invoke(): EditorLocation? = editorLayout.editor.persistentLocation()
}
