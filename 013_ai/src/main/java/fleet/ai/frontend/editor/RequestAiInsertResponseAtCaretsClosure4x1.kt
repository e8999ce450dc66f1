/*
 * Reports that the AI gave no response. It picks an offset from the anchor if the anchor still
 * exists, otherwise from the editor's primary caret. It shows a notification at that offset and
 * marks the generation ERROR.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.editor.multiCaret

internal class RequestAiInsertResponseAtCaretsClosure4x1(
  private val anchor: LocalAnchor,
  private val editor: EditorEntity,
  private val codeGeneration: AiCodeGenerationEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    (if (anchor.exists()) {
      anchor.offset
    }
    else if (editor.exists()) {
      editor.multiCaret.primaryCaret.offset
    }
    else {
      // If neither the anchor nor the editor is alive, no notification is shown and the state is
      // left unchanged.
      return
    }).let { offset ->
      scope.showEditorNotification(editor,
                                   offset,
                                   null,
                                   "No response from AI")
      // Skipped if the generation entity was already deleted.
      codeGeneration.takeIfExists()?.let { entity ->
        scope.set(entity, AiCodeGenerationEntity.stateAttr, GenerationState.ERROR)
      }
    }
  }
}
