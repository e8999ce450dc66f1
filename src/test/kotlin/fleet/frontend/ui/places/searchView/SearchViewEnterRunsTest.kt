package fleet.frontend.ui.places.searchView

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Job

class SearchViewEnterRunsTest {
  // Enter in the search tab's query typed a new line into it: the multi-line input took Enter itself, and the view's
  // Run Search (on Confirm, Enter's trigger, beside a no-op on Wrap Line, its other one) was never reached
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Enter in the query runs the search of its text`() {
    val kernel = Transactor()
    val (view, settings) = kernel.changeBlocking { newSearchView(TextSearchQuery("foo"), null, SearchMode.FIND) }
    val job = Job()
    val pluginScope = PluginScope(FrontendUiPlugin, kernel + job)
    lateinit var scene: ImageComposeScene
    fun frame(body: () -> Unit = {}) = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { body(); scene.render() } }
    frame {
      scene = ImageComposeScene(600, 200)
      scene.setContent {
        CompositionLocalProvider(LocalPluginScope provides pluginScope, effectCoroutineContextCompositionLocal provides kernel) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.searchView(pluginScope, view, settings)
          }
        }
      }
    }
    // the view's query meanwhile another (as the toggles write it), the query field still holding foo, which Enter runs
    kernel.changeBlocking { view.query = TextSearchQuery("bar") }
    frame { for (type in listOf(PointerEventType.Press, PointerEventType.Release)) scene.sendPointerEvent(type, Offset(40f, 20f), button = PointerButton.Primary) }
    frame { scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown)) }
    var query = ""
    for (i in 0 until 40) {
      query = asOf(kernel.lastKnownDb) { view.query.text }
      if (query != "bar") break
      Thread.sleep(50)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    job.cancel()
    kernel.close()
    assertEquals("foo", query)
  }
}
