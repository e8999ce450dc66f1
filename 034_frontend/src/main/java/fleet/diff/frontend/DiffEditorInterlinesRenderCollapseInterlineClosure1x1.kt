/*
 * Suspendable action, bound at construction to one collapse interline and the editors' data, that
 * expands those lines when run; the scope is unused.
 */
package fleet.diff.frontend

import kotlinx.coroutines.CoroutineScope
import elnovia.ui.components.editor.EditorData

internal class DiffEditorInterlinesRenderCollapseInterlineClosure1x1(
  private val interline: CollapseInterline,
  private val editorsData: List<EditorData>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    interline.expandLines(editorsData)
  }
}
