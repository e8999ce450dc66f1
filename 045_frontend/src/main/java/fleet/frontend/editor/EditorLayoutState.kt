/*
 * Reads (focused, visible, preview) for the owner tab of the editor behind a shared layout.
 * Returns null when there is no layout or no owner tab.
 */
package fleet.frontend.editor

import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.layout.getTabGroup
import fleet.frontend.layout.isVisible

internal class EditorLayoutState(private val editorSharedLayout: EditorSharedLayoutEntity) : () -> Triple<Boolean, Boolean, Boolean>? {
  override fun invoke(): Triple<Boolean, Boolean, Boolean>? {
    val editorL = editorSharedLayout.editorEntity
    val l = editorL.getLayout() ?: return null
    val ownerTab = l.ownerTab() ?: return null
    val focus = ownerTab.isFocused
    val isVisible = ownerTab.isVisible()
    val tabGroup = ownerTab.getTabGroup()
    // With no tab group this compares null to the tab, so preview is false.
    val isPreview = tabGroup?.preview == ownerTab
    return Triple(focus, isVisible, isPreview)
  }
}
