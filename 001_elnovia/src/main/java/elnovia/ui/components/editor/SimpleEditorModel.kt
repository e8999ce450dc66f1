package elnovia.ui.components.editor

import andel.editor.Editor
import andel.editor.MutableEditor
import andel.editor.SimpleEditorState

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

import elnovia.StateCell
import elnovia.readNonReactive

fun simpleEditorModel(model: StateCell<SimpleEditorState>) = object : EditorModel {
  // Reads without subscribing, so code that only queries the editor does not cause the calling
  // scope to recompose.
  override val editor: Editor
    get() = model.readNonReactive()

  // The returned Deferred completes from inside the update closure, so callers awaiting it resume
  // only after the state cell holds the mutated editor.
  override fun mutate(f: MutableEditor.() -> Unit): Deferred<Unit> {
    val done = CompletableDeferred<Unit>()
    model.update(SimpleEditorViewSimpleEditorModelMutateClosure1x1(f, done))
    return done
  }
}
