/*
 * Opens an editor for a file location and installs it as the tab's right side, together with the
 * location's title and the editor's document.
 */
package fleet.diff.frontend

import fleet.kernel.change
import fleet.navigation.frontend.api.DiffSideLocation

import kotlinx.coroutines.CoroutineScope

internal class DiffTabEntityViewMakeDiffEditorsRightEditorClosure1x1(
  private val location: DiffSideLocation.File,
  private val tab: DiffTab,
) : suspend (CoroutineScope) -> Unit? {
  override suspend fun invoke(scope: CoroutineScope): Unit? {
    val editor = openEditor(location) ?: return null  // no editor could be opened for the location
    // Title, editor and document are written in one change, so the right side is updated as a
    // unit.
    change {
      tab.rightSideTitle = location.title
      tab.rightEditor[DiffEditorEntity.editorAttr] = editor
      tab.rightEditor[DiffEditorEntity.documentAttr] = editor.document
    }
    // Unit means success, and the early null means no editor was opened.
    return Unit
  }
}
