/*
 * Wraps a PresenterScope as an EditorPresenterScope, passing every presenter member to the wrapped
 * scope and adding editor access. editorCallback registers a callback that, when it runs, resolves
 * the scroll kinds, editor entity and editor model. It then runs the block with a perform scope
 * whose mutate launches a coroutine carrying those captured values.
 */
package fleet.frontend.actions

import andel.editor.Editor
import andel.editor.EditorScrollKind
import andel.editor.MutableEditor
import fleet.common.document.EditorEntity
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import elnovia.model.CommonDataKeys
import elnovia.model.PerformScope
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.core.Initiator

class FleetActionsReadEditorDynamicEditorPresenterScopeClosure1x1(
  presenterScope: PresenterScope,
  private val editorModelKey: Requirement<EditorModel>,
  private val editorEntityKey: Requirement<EditorEntity>,
  private val typedTextKey: Requirement<String>,
) :
  PresenterScope by presenterScope,
  EditorPresenterScope {
  override fun editorCallback(
    triggerRename: Boolean,
    block: EditorPerformScope.() -> Unit,
  ) {
    callback {
      // An explicit scroll kind from the action context wins. Otherwise mouse-initiated actions
      // get None, and every other initiator gets Smallest.
      val scrollXKind =
        __internalActionContext[CommonDataKeys.scrollCommandKindX]
        ?: if (__internalActionContext[CommonDataKeys.initiator] == Initiator.MouseEvent) EditorScrollKind.None else EditorScrollKind.Smallest
      // The vertical fallback follows the same rule, but non-mouse actions get Padded(1, 2).
      val scrollYKind =
        __internalActionContext[CommonDataKeys.scrollCommandKindY]
        ?: if (__internalActionContext[CommonDataKeys.initiator] == Initiator.MouseEvent) EditorScrollKind.None else EditorScrollKind.Padded(1, 2)

      // These are resolved once per callback run and shared by every mutate call the block makes.
      val editorEntity = editorEntityKey.value
      val editorModel: EditorModel = editorModelKey.value
      // This keeps the callback's PerformScope, because inside the anonymous object below `this`
      // refers to the object itself.
      val rememberedScope = this
      block(object : EditorPerformScope,
                      PerformScope by rememberedScope {

        override val editor: Editor get() = editorModel.editor
        override fun mutate(f: MutableEditor.() -> Unit) {
          // UNDISPATCHED starts the coroutine at once on the calling thread, until its first
          // suspension. `this` is the EditorPerformScope object.
          coroutineScope.launch(start = CoroutineStart.UNDISPATCHED,
                                block = FleetActionsReadEditorDynamicEditorPresenterScopeEditorCallbackMutateClosure1x1x1x1x1(
                                  triggerRename,
                                  editorEntity,
                                  editorModel,
                                  this,
                                  typedTextKey,
                                  scrollXKind,
                                  scrollYKind,
                                  f
                                ))
        }
      })
    }
  }

  /**
   * This reads the requirement on each access rather than caching the editor.
   */
  override val editor: Editor
    get() = editorModelKey.value.editor
}
