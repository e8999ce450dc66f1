package fleet.diff.frontend

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.components.mouseBlocker
import elnovia.ui.components.popupButton
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.compose.theme.components.checkbox.TriStateCheckbox
import fleet.frontend.VcsStatus
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class DiffHeaderCheckboxNoCollapseTest {
  private fun clickAt(scene: ImageComposeScene, x: Float, time: Long) {
    scene.sendPointerEvent(PointerEventType.Press, Offset(x, 10f), timeMillis = time, button = PointerButton.Primary)
    scene.sendPointerEvent(PointerEventType.Release, Offset(x, 10f), timeMillis = time + 10, button = PointerButton.Primary)
    scene.render()
  }

  // In the Git tab's diff view a click on a file header's checkbox (or its Revert) staged the file and also collapsed its
  // diff: the header (the first commit's DeltasViewDeltaViewClosure1x1x2x1x2x1, a clickable that lets the click go on)
  // toggled on a release that the checkbox had already taken.
  @Test
  fun `a click on the checkbox of a diff header toggles the checkbox and leaves the diff as it is`() {
    var staged = 0
    var toggled = 0
    val delta = object : Delta {
      override val oldPath: FileAddress? = null
      override val newPath: FileAddress? = null
      override val vcsStatus: VcsStatus get() = error("not read")
      override suspend fun defaultNavigateLocation(): DeltaLocation? = null
    }
    val plaque: DeltaPlaqueRenderer = { _, _ ->
      Row {
        TriStateCheckbox(CheckboxState.Unchecked, onClick = { staged++ })
        Spacer(Modifier.width(300.dp))
      }
    }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(400, 20, Density(1f))
      scene.setContent {
        CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            DeltasViewDeltaViewClosure1x1x2x1x2x1(false, false, { toggled++ }, plaque, delta, mutableStateOf(false))(context)
          }
        }
      }
      scene.render()
      clickAt(scene, 8f, 1000)
    }
    assertEquals(1 to 0, staged to toggled, "staged, toggled after a click on the checkbox")
    SwingUtilities.invokeAndWait { clickAt(scene, 200f, 2000) }
    assertEquals(1 to 1, staged to toggled, "staged, toggled after a click beside it")
    SwingUtilities.invokeAndWait { scene.close() }
  }

  // The window header's buttons give popupButton a mouse blocker (the first commit's headerPopupButton), so that their
  // clicks do not reach the header under them; the blocker must not take the button's own click (the branch popup).
  @Test
  fun `a popup button given a mouse blocker opens on a click`() {
    val shown = object : StateCell<Boolean> {
      var value = false
      override fun ReadScope.read(): Boolean = value
      override fun update(f: (Boolean) -> Boolean) { value = f(value) }
    }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 20, Density(1f))
      scene.setContent {
        CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.popupButton({}, Modifier.mouseBlocker(), isShown = shown) { _, _ -> Spacer(Modifier.width(100.dp)) }
          }
        }
      }
      scene.render()
      clickAt(scene, 20f, 1000)
    }
    assertTrue(shown.value, "the popup is shown after a click on its button")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
