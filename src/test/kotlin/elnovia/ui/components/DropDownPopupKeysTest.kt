package elnovia.ui.components

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LocalWindow
import elnovia.ui.core.withFocusNode
import elnovia.windowManagement.impl.FakeWindow
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class DropDownPopupKeysTest {
  @OptIn(InternalComposeUiApi::class)
  // The list of an open drop-down had no focus: Down and Enter in it did nothing.
  @Test
  fun `Down and Enter in the open popup pick the next row`() {
    val picked = mutableListOf<String>()
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(5) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    fun key(key: Key) = SwingUtilities.invokeAndWait { scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown)) }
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
      scene.sendPointerEvent(PointerEventType.Press, Offset(10f, 10f), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(10f, 10f), button = PointerButton.Primary)
    }
    frames()
    key(Key.DirectionDown)
    frames()
    key(Key.Enter)
    frames()
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(listOf("All"), picked)
  }

  @OptIn(InternalComposeUiApi::class)
  // The popup of a long list opened at its top, the selected row out of view below.
  @Test
  fun `the popup opens scrolled to the selected row`() {
    val picked = mutableListOf<String>()
    lateinit var scene: ImageComposeScene
    var time = 0L
    fun frames() = repeat(20) { SwingUtilities.invokeAndWait { time += 50_000_000L; scene.render(time) } }
    fun click(y: Float) = SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(10f, y), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(10f, y), button = PointerButton.Primary)
    }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 400, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          CompositionLocalProvider(LocalWindow provides FakeWindow(1L)) {
            context.dropDownList((0..29).map { "item $it" }, "item 20") { picked += it }
          }
        }
      }
      scene.render()
    }
    click(10f)
    frames()
    // a row near the popup's top
    click(60f)
    frames()
    SwingUtilities.invokeAndWait { scene.close() }
    assertTrue(picked.single().removePrefix("item ").toInt() in 13..27, "picked $picked")
  }
}
