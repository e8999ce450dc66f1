package elnovia.ui.components

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LocalWindow
import elnovia.ui.core.withFocusNode
import elnovia.windowManagement.impl.FakeWindow
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class DropDownTabEnterTest {
  // The drop-down's button took no focus: Tab passed it by and Enter did not open it.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Tab reaches the drop-down, Enter opens it and Down, Enter pick the next row`() {
    val picked = mutableListOf<String>()
    lateinit var scene: ImageComposeScene
    fun key(key: Key) = SwingUtilities.invokeAndWait {
      scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown))
      repeat(5) { scene.render(it * 50_000_000L) }
    }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          CompositionLocalProvider(LocalWindow provides FakeWindow(1L)) {
            context.dropDownList(listOf("None", "All", "Boundary"), "None") { picked += it }
          }
        }
      }
      scene.render()
    }
    listOf(Key.Tab, Key.Enter, Key.DirectionDown, Key.Enter).forEach(::key)
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(listOf("All"), picked)
  }
}
