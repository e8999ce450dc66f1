package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class SwitcherListUnderRestingPointerTest {
  @OptIn(androidx.compose.ui.InternalComposeUiApi::class)
  @Test
  fun `the switcher's list shown under a pointer at rest keeps its preselected row`() {
    // The switcher's list (the goto panel's options, the file after the current one preselected) opens where the pointer
    // rests after a click into the editor; the row under the pointer is the current file's.
    var shown by mutableStateOf(false)
    var state: StateCell<ListState>? = null
    val cursors = mutableListOf<Any?>()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          if (shown) {
            val selection = defaultListState(initiallySelectedItem = "row1").also { state = it }
            val model = listModel(3, listState = selection, options = gotoPanelListViewOptions) { i ->
              ListItem("row$i", "row$i") { Box(Modifier.size(200.dp, 20.dp)) }
            }
            InnerList(model)
          }
        } }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Move, Offset(10f, 10f))
      shown = true
      scene.render(); scene.render()
      cursors += state!!.readNonReactive().cursorKey
      scene.sendPointerEvent(PointerEventType.Move, Offset(10f, 50f))
      scene.render()
      cursors += state!!.readNonReactive().cursorKey
      scene.close()
    }
    assertEquals(listOf<Any?>("row1", "row2"), cursors, "the cursor after the list came under the pointer, then after a move onto the third row")
  }
}
