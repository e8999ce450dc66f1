package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class FindInPathReplaceJoinTest {
  @androidx.compose.runtime.Composable
  private fun ElnoviaContext.provider(requestId: StateCell<Long>) =
    FindInPathProvider(PluginScope(FrontendUiPlugin, EmptyCoroutineContext), "", emptyList(), requestId, state { TextSearchState() })

  @Test
  fun `the replace option shows the replacement input under the query`() {
    val heights = mutableMapOf<Boolean, Int>()
    SwingUtilities.invokeAndWait {
      for (replace in listOf(false, true)) {
        val scene = ImageComposeScene(400, 300)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            with(context) {
              CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, EmptyCoroutineContext)) {
                val provider = provider(state { 0L })
                Column(Modifier.onSizeChanged { heights[replace] = it.height }) {
                  with(provider) { querySectionExtensionContent(mapOf(FindInPathOptions.Replace to replace)) }
                }
              }
            }
          }
        }
        scene.render()
        scene.close()
      }
    }
    assertTrue(heights.getValue(true) > heights.getValue(false), "$heights")
  }

  @Test
  fun `a replace counting the request id up starts the text search again`() {
    var requestId: StateCell<Long>? = null
    val deps = mutableListOf<List<Any?>>()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(100, 100)
      scene.setContent {
        with(ElnoviaContext.Root) {
          val id = state { 0L }
          requestId = id
          deps += with(provider(id)) { dependencies() }.toList()
        }
      }
      scene.render()
      requestId!!.update { it + 1 }
      scene.render()
      scene.close()
    }
    assertNotEquals(deps.first(), deps.last())
  }

  @Test
  fun `the folder and file mask inputs show under the query, and a new mask starts the text search again`() {
    var height = 0
    var provider: FindInPathProvider? = null
    val deps = mutableListOf<List<Any?>>()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(400, 300)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          with(context) {
            CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, EmptyCoroutineContext)) {
              val p = provider(state { 0L }).also { provider = it }
              deps += with(p) { dependencies() }.toList()
              Column(Modifier.onSizeChanged { height = it.height }) {
                with(p) { querySectionExtensionContent(mapOf(FindInPathOptions.Replace to false)) }
              }
            }
          }
        }
      }
      scene.render()
      provider!!.queryMask.update { createTextInputData("*.kt") }
      scene.render()
      scene.close()
    }
    assertTrue(height > 0, "no inputs under the query")
    assertNotEquals(deps.first(), deps.last())
  }
}
