package elnovia.ui.core

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.autoFocus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import org.junit.jupiter.api.Timeout
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class FocusLayerRootTest {
  @OptIn(InternalComposeUiApi::class)
  // The trust dialog opened over the still open file dialog: each modal layer took the focus back from the other
  // when it lost it, without end, and the program took no more input.
  @Test
  @Timeout(60)
  fun `a modal layer that loses the focus to another layer leaves it there`() {
    val second = mutableStateOf(false)
    var firstGains = 0
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(10) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200, coroutineContext = Dispatchers.Swing)
      scene.setContent {
        Box(Modifier.size(300.dp, 200.dp)) {
          var had = false
          Box(Modifier.onFocusChanged { if (it.hasFocus && !had) firstGains++; had = it.hasFocus }
                .autoFocus().focusLayerRoot(true)) { Box(Modifier.size(10.dp).focusable()) }
          if (second.value) Box(Modifier.autoFocus().focusLayerRoot(true)) { Box(Modifier.size(10.dp).focusable()) }
        }
      }
    }
    frames()
    SwingUtilities.invokeAndWait { second.value = true }
    frames()
    assertEquals(1, firstGains, "the first layer took the focus back")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
