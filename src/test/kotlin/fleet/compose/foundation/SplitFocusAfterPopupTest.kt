package fleet.compose.foundation

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class SplitFocusAfterPopupTest {
  // Actions › Split Right: the popup closes and the new split is written as the focused one, a change still to come; the
  // focus led back into the split selected so far wrote that one again after it, and the left split kept the focus.
  @Test
  fun `the split that the closing popup's action selects takes the focus`() {
    val window = FocusBinding.unbound<String>("popup")
    var split by mutableStateOf("left")
    val queued = mutableListOf<String>()
    // as the split panel's binding: its selection is the layout's, written by later changes (changeAsync)
    val splits = FocusBinding<String>({ split }, { key -> key?.let { queued += it } })
    var popupShown by mutableStateOf(true)
    var rightShown by mutableStateOf(false)
    var focused = ""
    val popupRequester = FocusRequester()
    lateinit var scene: ImageComposeScene
    fun frame() = SwingUtilities.invokeAndWait { scene.render(); queued.lastOrNull()?.let { split = it }; queued.clear() }
    fun Modifier.place(name: String) = size(10.dp).onFocusChanged { if (it.isFocused) focused = name }.focusable()
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Box(Modifier.focusBinding(window)) {
            withModifier(Modifier.focusBindingGroup("main")) {
              context.Box(Modifier.focusBinding(splits)) {
                Box(Modifier.focusBindingGroup("left")) { Box(Modifier.place("left")) }
                if (rightShown) Box(Modifier.focusBindingGroup("right")) { Box(Modifier.place("right")) }
              }
            }
            if (popupShown) withModifier(Modifier.focusBindingGroup("popup")) { Box(Modifier.focusRequester(popupRequester).place("popup")) }
          }
        }
      }
      scene.render()
      popupRequester.requestFocus()
    }
    frame()
    assertEquals("popup", focused)
    // Enter on the action's row: the popup closes, the window's main panel selected again, and the split is made
    SwingUtilities.invokeAndWait {
      popupShown = false
      window.onFocusChanged(ClosureContext.Companion, "main")
      rightShown = true
      queued += "right"
    }
    repeat(4) { frame() }
    assertEquals("right" to "right", split to focused, "the focused split and the view with the focus")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
