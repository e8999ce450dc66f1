package androidx.compose.foundation.layout

import androidx.compose.foundation.focusable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.foundation.focusBindingGroup
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class MinConstraintsColumnFocusBindingTest {
  @OptIn(InternalComposeUiApi::class)
  // The Git author dialog: Enter with an empty name selects the name field's group, which then takes the keys.
  @Test
  fun `the group that the binding of a min-constraints column selects takes the focus`() {
    val selected = mutableStateOf<Int?>(2)
    val binding = FocusBinding<Int>({ selected.value }, { selected.value = it })
    val name = FocusRequester()
    val email = FocusRequester()
    var nameFocused = false
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(5) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(100, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Column(Modifier.focusBinding(binding), propagateMinConstraints = true) {
            Box(Modifier.focusBindingGroup(1)) { Box(Modifier.size(10.dp).focusRequester(name).onFocusChanged { nameFocused = it.isFocused }.focusable()) }
            Box(Modifier.focusBindingGroup(2)) { Box(Modifier.size(10.dp).focusRequester(email).focusable()) }
          }
        }
      }
    }
    frames()
    SwingUtilities.invokeAndWait { email.requestFocus() }
    frames()
    SwingUtilities.invokeAndWait { selected.value = 1 }
    frames()
    assertTrue(nameFocused, "the selected group did not get the focus")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
