package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.onClick
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import fleet.compose.theme.LocalTheme
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class MouseBlockerLetsOnClickTest {
  // The editor's problem cards (the first commit's EditorFileStatus Cards) take their click with Compose's onClick, inside
  // the mouse blocker that ProblemsViewRendererImpl puts around them so that the editor under them gets no click.
  @Test
  fun `a click on a view with onClick inside a mouse blocker reaches it and not the view under the blocker`() {
    var clicks = 0
    var pressesUnder = 0
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(100, 100, Density(1f))
      scene.setContent {
        CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.withModifier(Modifier.mouseInput(onPress = { pressesUnder++ })) { under ->
              under.mouseBlocker {
                withModifier(Modifier.pointerHoverIcon(PointerIcon.Hand).onClick(onClick = { clicks++ })) { Box(Modifier.size(50.dp)) }
              }
            }
          }
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(20f, 20f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Move, Offset(21f, 20f), timeMillis = 1005)
      scene.sendPointerEvent(PointerEventType.Release, Offset(21f, 20f), timeMillis = 1010, button = PointerButton.Primary)
      scene.render()
    }
    assertEquals(1 to 0, clicks to pressesUnder, "clicks on the card, presses under the blocker")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
