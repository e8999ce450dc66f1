package fleet.compose.foundation

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class FocusBindingGroupTest {
  @Test
  fun `the place that the binding selects takes the focus when it opens, and a focused place is selected`() {
    val binding = FocusBinding.unbound<String>("editor")
    var panelShown by mutableStateOf(false)
    var panelFocused = false
    val editorRequester = FocusRequester()
    lateinit var scene: ImageComposeScene
    fun frame() = SwingUtilities.invokeAndWait { scene.render() }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          // As the editor view lays out its places: the editor and, when open, the search panel (by withModifier).
          context.Column(Modifier.focusBinding(binding)) {
            Box(Modifier.focusBindingGroup("editor")) { Box(Modifier.size(10.dp).focusRequester(editorRequester).focusable()) }
            if (panelShown) context.withModifier(Modifier.focusBindingGroup("search")) {
              Box(Modifier.size(10.dp).onFocusChanged { panelFocused = it.isFocused }.focusable())
            }
          }
        }
      }
      scene.render()
      editorRequester.requestFocus()
    }
    frame()
    assertEquals("editor", binding.selectedId(elnovia.ReadScope.empty))
    // The search opens and asks for its place, as runTextSearch does.
    SwingUtilities.invokeAndWait { binding.onFocusChanged(elnovia.ClosureContext.Companion, "search"); panelShown = true }
    repeat(3) { frame() }
    assertTrue(panelFocused, "the search panel has the focus")
    // The editor taken again by a click selects its place.
    SwingUtilities.invokeAndWait { editorRequester.requestFocus() }
    frame()
    assertEquals("editor", binding.selectedId(elnovia.ReadScope.empty))
    SwingUtilities.invokeAndWait { scene.close() }
  }

  // A terminal's editor place lies in a binding that only listens to the focus (FocusBinding<Boolean>): a click into it
  // handed the place's key to that binding, whose selection is a Boolean, and the window died.
  @Test
  fun `a binding that only listens to the focus takes a place's focus without a selection`() {
    var entered = 0
    val binding = FocusBinding(onFocus = { entered++ }, onFocusStateChanged = { _, _ -> })
    val requester = FocusRequester()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Column(Modifier.focusBinding(binding)) {
            Box(Modifier.focusBindingGroup("editor")) { Box(Modifier.size(10.dp).focusRequester(requester).focusable()) }
          }
        }
      }
      scene.render()
      requester.requestFocus()
      scene.render()
      scene.close()
    }
    assertEquals(null, binding.selectedId(elnovia.ReadScope.empty))
  }
}
