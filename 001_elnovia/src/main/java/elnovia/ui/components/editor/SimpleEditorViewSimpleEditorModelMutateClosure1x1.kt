package elnovia.ui.components.editor

import andel.editor.MutableEditor
import andel.editor.SimpleEditorState
import andel.editor.mutate
import kotlinx.coroutines.CompletableDeferred

/**
 * The state after [f]; [done] completes inside the update, once the next state is built.
 */
internal class SimpleEditorViewSimpleEditorModelMutateClosure1x1(
  private val f: MutableEditor.() -> Unit,
  private val done: CompletableDeferred<Unit>,
) : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(state: SimpleEditorState): SimpleEditorState =
    state.mutate(f).also { done.complete(Unit) }
}
