package fleet.plugins.vim.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import com.jetbrains.rhizomedb.asOf
import com.maddyhome.idea.vim.impl.state.VimStateMachineImpl
import elnovia.ElnoviaContext
import elnovia.ui.components.createTextInputData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.withKernel
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.plugins.vim.frontend.ui.VimInputField
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNull

class VimCommandLineKeyAfterCloseTest {
  // <Esc> deletes the command line's renderer; the release of a key (or the next key) can reach the field before the
  // window draws the change and the field leaves: the field reads no deleted renderer.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a key that reaches the command line after its renderer is deleted reads no deleted renderer`() {
    val kernel = Transactor()
    lateinit var renderer: VimCommandLineRenderer
    kernel.changeBlocking {
      renderer = new(VimCommandLineRenderer) {
        set(VimCommandLineRenderer.LabelAttr, ":")
        set(VimCommandLineRenderer.TextInputDataAttr, createTextInputData(""))
      }
    }
    val field = FocusRequester()
    var failure: Throwable? = null
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(300, 100)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
            root.withKernel(kernel) {
              val pluginScope = remember { PluginScope(VimPlugin, kernel) }
              CompositionLocalProvider(LocalPluginScope provides pluginScope) {
                Box(Modifier.focusRequester(field)) {
                  VimInputField(vimCommandLineRenderer = renderer, owningEditor = DummyVimEditor(VimStateMachineImpl()), onFocusLost = {})
                }
              }
            }
          }
        }
      }
    }
    fun frames() = repeat(10) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) }; Thread.sleep(20) }
    frames()
    SwingUtilities.invokeAndWait { field.requestFocus() }
    frames()
    // a key held in the command line (Shift) is released after the renderer is deleted, before the window draws again
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.sendKeyEvent(KeyEvent(Key.ShiftLeft, KeyEventType.KeyDown)) } }
    kernel.changeBlocking { renderer.delete() }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        failure = runCatching { scene.sendKeyEvent(KeyEvent(Key.ShiftLeft, KeyEventType.KeyUp)) }.exceptionOrNull()
      }
      scene.close()
    }
    assertNull(failure)
  }
}
