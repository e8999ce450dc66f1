/*
 * Reads focus, visibility and preview state from the tab that owns the shared layout's editor.
 */
package fleet.frontend.editor

import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.layout.isVisible
import fleet.frontend.layout.tabGroup

internal class EditorLayoutEditorSharedLayoutUpdaterClosure2x1(
  private val editorSharedLayout: EditorSharedLayoutEntity
) : () -> Triple<Boolean, Boolean, Boolean>? {
  /**
   * Returns null when the editor has no layout or no owner tab. The preview flag is false when the
   * tab has no group.
   */
  override fun invoke(): Triple<Boolean, Boolean, Boolean>? =
    editorSharedLayout.editorEntity.layout?.ownerTab()?.let { tab ->
      Triple(tab.isFocused, tab.isVisible, tab.tabGroup?.preview == tab)
    }
}
