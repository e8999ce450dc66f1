package elnovia.ui.components.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.UniqueDataKey
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import elnovia.ui.events.HandlerScope
import fleet.compose.foundation.focusData
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ListStickyCursorContextTest {
  private val window = UniqueDataKey<String>("test-window")

  @Test
  fun `a cursor whose row is filtered out moves to a listed row in the list's own action context`() {
    // The history's select handler opens the commit's tab in the window it finds in its context.
    val items = mutableStateOf(listOf("c4", "c3", "c2"))
    val seen = mutableListOf<Pair<List<String>, String?>>()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.withModifier(Modifier.focusData { put(window, "main window") }) { inner -> with(inner) {
            val select: HandlerScope.(List<String>) -> Unit = { seen += it to actionContext[window] }
            val model = listModel(items.value, defaultListState("c2"), onSelect = select) { _, _ -> Box(Modifier.size(200.dp, 20.dp)) }
            listView(model)
          } }
        }
      }
      scene.render()
      items.value = listOf("c4")
      repeat(3) { scene.render() }
      scene.close()
    }
    assertEquals(listOf<Pair<List<String>, String?>>(listOf("c4") to "main window"), seen)
  }
}
