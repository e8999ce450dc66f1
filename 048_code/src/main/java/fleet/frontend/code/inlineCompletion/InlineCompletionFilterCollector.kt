/*
 * Forwards an editor downstream only when none of the entities linked to it through the editor
 * attribute is an InlineCompletionEntity, so editors that already hold a completion are skipped.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorComponentEntity

class InlineCompletionFilterCollector<T>(private val downstream: kotlinx.coroutines.flow.FlowCollector<T>)
  : kotlinx.coroutines.flow.FlowCollector<T> {
  override suspend fun emit(value: T) {
    val editor = value as EditorEntity
    // A single matching entity is enough to block the editor.
    val hasInlineCompletionEntities = (entities(EditorComponentEntity.editorAttr, editor)).filterIsInstance<InlineCompletionEntity>()
      .toSet().isNotEmpty()
    if (!(hasInlineCompletionEntities))   // only editors without an inline completion pass
      this.downstream.emit(value)
  }

}
