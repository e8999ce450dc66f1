package fleet.plugins.vim.frontend

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.asOf
import com.maddyhome.idea.vim.impl.state.VimStateMachineImpl
import elnovia.ElnoviaContext
import elnovia.ui.components.createTextInputData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.withKernel
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.frontend.ui.layout.window.WindowViewRenderWindowGridClosure5x1x2
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.plugins.vim.frontend.ui.VimInputField
import javax.swing.SwingUtilities
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

class VimCommandLineEscapeTest {
  // Escape deletes the command line's renderer while the editor takes the keys back: the window draws the change as
  // its field, losing the keys, draws again; the field goes with its renderer and reads nothing of it.
  @Test
  fun `the command line closed by Escape reads no deleted renderer`() {
    val kernel = Transactor()
    lateinit var renderer: VimCommandLineRenderer
    kernel.changeBlocking {
      renderer = new(VimCommandLineRenderer) {
        set(VimCommandLineRenderer.LabelAttr, ":")
        set(VimCommandLineRenderer.TextInputDataAttr, createTextInputData(""))
      }
      set(renderer, VimCommandLineRenderer.RendererAttr, {
        VimInputField(vimCommandLineRenderer = renderer, owningEditor = DummyVimEditor(VimStateMachineImpl()), onFocusLost = {})
      })
    }
    val editor = FocusRequester()
    var failure: Throwable? = null
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(300, 100, coroutineContext = Dispatchers.Unconfined + CoroutineExceptionHandler { _, e -> failure = e })
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
            root.withKernel(kernel) { commandLineUnderEditor(kernel, editor) }
          }
        }
        scene.render()
      }
    }
    repeat(20) { SwingUtilities.invokeAndWait { scene.render() }; Thread.sleep(20) }
    SwingUtilities.invokeAndWait {
      // the renderer is deleted; the window takes the change before the editor takes the keys and the window draws
      thread { kernel.changeBlocking { renderer.delete() } }
      Thread.sleep(500)
      SwingUtilities.invokeLater { editor.requestFocus(); scene.render() }
    }
    repeat(5) { SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait { scene.close() }
    assertNull(failure)
  }

  // the window's command line (its first renderer's view) under an editor
  @Composable
  private fun ElnoviaContext.commandLineUnderEditor(kernel: Transactor, editor: FocusRequester) {
    val pluginScope = remember { PluginScope(VimPlugin, kernel) }
    CompositionLocalProvider(LocalPluginScope provides pluginScope) {
      Column {
        Box(Modifier.size(10.dp).focusRequester(editor).focusable())
        WindowViewRenderWindowGridClosure5x1x2(this@commandLineUnderEditor)
      }
    }
  }
}
