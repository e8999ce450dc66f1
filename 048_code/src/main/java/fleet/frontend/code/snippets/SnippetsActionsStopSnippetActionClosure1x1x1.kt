package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.editor.EditorComponentEntity

/**
 * Deletes every snippet component attached to this editor, so all active snippets end at once.
 */
class SnippetsActionsStopSnippetActionClosure1x1x1(private val editor: EditorEntity) : (PerformChangeScope) -> Unit {

  override fun invoke(performScope: PerformChangeScope) {
    entities(EditorComponentEntity.editorAttr, editor)
      .filterIsInstance<SnippetComponentEntity>()
      .toSet()
      .forEach { snippetComponent ->
        // Completes the result before the entity is deleted, so onRetract does not report an unexpected finish.
        snippetComponent.finishResult.complete(SnippetFinishResult.FAILURE)
        performScope.delete(snippetComponent)
      }
  }
}
