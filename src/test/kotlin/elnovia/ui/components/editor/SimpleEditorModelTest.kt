package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.setCaretAtOffset
import andel.editor.simpleEditor
import elnovia.ReadScope
import elnovia.StateCell
import kotlinx.coroutines.Deferred
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class SimpleEditorModelTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  @Test
  fun mutateStoresTheNextStateBeforeCompleting() {
    val cell = VarCell(simpleEditor("hello"))
    val model = simpleEditorModel(cell)
    val job = model.mutate { setCaretAtOffset(3) } as Deferred<Unit>
    assertTrue(job.isCompleted)
    assertEquals(3L, cell.value.multiCaret.primaryCaret.offset)
    assertEquals(3L, model.editor.multiCaret.primaryCaret.offset)
  }
}
