/*
 * Keeps a perform scope and an editor-entity requirement, so the entity is resolved when the
 * coroutine runs rather than when the object is created; invoke then calls insertIndent on it.
 */
package fleet.frontend.lang

import fleet.common.document.EditorEntity
import fleet.frontend.lang.indent.insertIndent
import kotlinx.coroutines.CoroutineScope
import elnovia.model.PerformScope
import elnovia.model.Requirement

// Coroutine body that inserts an indent into the focused editor entity.
internal class LangActionsLangActionsClosure4x1x1x1(
  private val thisPerformScope: PerformScope,
  private val thisEditorEntityKey: Requirement<EditorEntity>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val editorEntity = thisPerformScope.getValue(thisEditorEntityKey)
    editorEntity.insertIndent()
  }
}
