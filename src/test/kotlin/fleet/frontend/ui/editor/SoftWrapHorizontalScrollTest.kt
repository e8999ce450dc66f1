package fleet.frontend.ui.editor

import andel.editor.simpleEditor
import androidx.compose.runtime.mutableStateOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.editorData
import elnovia.ui.core.ScrollState
import kotlin.test.Test
import kotlin.test.assertEquals

class SoftWrapHorizontalScrollTest {
  // A file's editor lays its text out in a horizontal scroll: with "Enable soft wraps" on it has none, so that the text
  // takes the editor's width and its long lines wrap (they went on out of sight).
  @Test
  fun anEditorThatSoftWrapsDoesNotScrollHorizontally() {
    val scroll = object : StateCell<ScrollState> {
      override fun ReadScope.read(): ScrollState = horizontalScrollStateInitial()
      override fun update(f: (ScrollState) -> ScrollState) {}
    }
    val data = simpleEditor("a long line").editorData(theme = Theme(emptyMap())).let { it.copy(meta = it.meta.assoc(EditorHorizontalScrollState, scroll)) }
    val scrolls = listOf(false, true).map { wraps ->
      ScrollableEditorViewEditorWithGutterViewHorizontalScrollStateClosure4x1(mutableStateOf(data.copy(softWrapEnabled = wraps)))(ElnoviaContext.Root)
    }
    assertEquals(listOf<StateCell<ScrollState>?>(scroll, null), scrolls)
  }
}
