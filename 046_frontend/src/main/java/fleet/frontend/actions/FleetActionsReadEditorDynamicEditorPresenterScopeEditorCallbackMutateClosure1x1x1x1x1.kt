/*
 * Suspending callback that can first ask a renamer entity to schedule a rename for the typed text,
 * then applies the editor change f through editorModel.mutate, passing the horizontal and vertical
 * scroll kinds.
 */
package fleet.frontend.actions

import andel.editor.EditorScrollKind
import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.singletonOrNull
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
  private val f: MutableEditor.() -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Let the renamer react to the typed text before the editor is mutated
    if (triggerRename && editorEntity != null) {
      // If no HackyRenamerEntity singleton exists, the renamer step is skipped and only the
      // mutation runs.
      singletonOrNull(HackyRenamerEntity::class)?.let { renamer ->
        withEntities(editorEntity) {
          // A missing typed-text value becomes an empty string, so the renamer is still called.
          val typedText = callbackScope.getValue(typedTextKey).orEmpty()
          renamer.scheduleRenameIfNeeded(editorEntity, typedText)
        }
      }
    }
    // join makes invoke wait until the mutation completes before it returns.
    editorModel.mutate(FleetActionsReadEditorDynamicEditorPresenterScopeEditorCallbackMutateClosure1x1x1x1x1x2(
      scrollXKind,
      scrollYKind,
      f
    )).join()
  }
}
