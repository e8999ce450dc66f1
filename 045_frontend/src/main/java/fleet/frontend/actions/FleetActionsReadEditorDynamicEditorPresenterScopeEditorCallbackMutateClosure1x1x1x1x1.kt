/*
 * Applies the editor mutation f under a scroll command and suspends until it finishes, optionally
 * first scheduling a rename through a HackyRenamerEntity using the typed text.
 */
package fleet.frontend.actions

import andel.editor.EditorScrollKind
import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.all
import fleet.common.document.EditorEntity
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

internal class FleetActionsReadEditorDynamicEditorPresenterScopeEditorCallbackMutateClosure1x1x1x1x1(
  private val triggerRename: Boolean,
  private val editorEntity: EditorEntity?,
  private val editorModel: EditorModel,
  private val callbackScope: EditorCallbackScope,
  private val typedTextKey: Requirement<String>,
  private val scrollXKind: EditorScrollKind,
  private val scrollYKind: EditorScrollKind,
  private val f: (MutableEditor) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (triggerRename && editorEntity != null) {
      // Null when there are zero or several renamer entities, so the rename step is then skipped.
      val hackyRenamer = HackyRenamerEntity::class.all().singleOrNull()
      if (hackyRenamer != null) {
        withEntities(editorEntity) {
          // A missing typed-text value falls back to an empty string.
          hackyRenamer.scheduleRenameIfNeeded(editorEntity, with(callbackScope) { typedTextKey.value } ?: "")
        }
      }
    }
    // join waits for the mutation, so invoke returns only after f has run.
    editorModel.mutate {
      withScrollCommand(scrollXKind, scrollYKind) {
        f(this@mutate)
      }
      Unit
    }.join()
  }
}
