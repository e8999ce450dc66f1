package fleet.plugins.vim.frontend

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.keyPressToInputHandlers
import elnovia.ui.core.typedOfTakenPress
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import fleet.compose.foundation.focusData
import fleet.compose.foundation.input.InputHandlerKey
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.withKernel
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.frontend.ui.editor.editorModel
import fleet.frontend.ui.layout.window.WindowViewRenderWindowGridClosure5x1x2
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import java.awt.event.KeyEvent as AwtKeyEvent
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class VimCommandLineKeyTypedOnceTest {
  // k:abc typed 100 ms apart showed ":abbc": the press of b went to the editor, whose Vim typed it into the command line,
  // and its key-typed event, which comes next, reached the command line's field, which had taken the focus in between
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a key pressed in the editor as the command line takes the focus is typed into it once`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking { enableVim(); fileEditor("foo bar") }
    vimThread.submit { DbContext.setThreadBound(null) }.get()
    val model = asOf(kernel.lastKnownDb) { editor.editorModel(vimPluginScope(), false) }
    val root = FocusNode.Root("root", "test", isFocused = { true })
    val text = FocusRequester()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(300, 100)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(root) { context ->
            context.withKernel(kernel) {
              CompositionLocalProvider(LocalPluginScope provides remember { PluginScope(VimPlugin, kernel) }) {
                Column {
                  // the editor's text, with its model and Vim's interceptor in its focus data as EditorView puts them, and the
                  // window's command line under it
                  withModifier(Modifier.focusData {
                    put(CommonDataKeys.editorModel, model)
                    put(InputHandlerKey) { scope, event -> scope.interceptInput(event, FleetMutableVimEditor(model, null, null)) }
                  }) { Box(Modifier.size(10.dp).focusRequester(text).focusable()) }
                  WindowViewRenderWindowGridClosure5x1x2(this@withKernel)
                }
              }
            }
          }
        }
      }
    }
    fun frames() = repeat(10) { SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render(it * 50_000_000L) } }; Thread.sleep(20) }
    frames()
    SwingUtilities.invokeAndWait { text.requestFocus() }
    frames()
    // a key as the window gives it: its preview, then Compose, then a press to the input handlers of the focus path
    val typedPress = arrayOfNulls<AwtKeyEvent>(1)
    fun give(id: Int, key: Key, c: Char, shift: Boolean = false) = SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val awt = AwtKeyEvent(java.awt.Canvas(), id, System.currentTimeMillis(), if (shift) AwtKeyEvent.SHIFT_DOWN_MASK else 0,
                              if (id == AwtKeyEvent.KEY_TYPED) AwtKeyEvent.VK_UNDEFINED else key.nativeKeyCode, c)
        val event = KeyEvent(key, if (id == AwtKeyEvent.KEY_TYPED) KeyEventType.Unknown else KeyEventType.KeyDown, c.code, isShiftPressed = shift, nativeEvent = awt)
        if (!typedOfTakenPress(awt, typedPress) && !scene.sendKeyEvent(event) && id == AwtKeyEvent.KEY_PRESSED)
          keyPressToInputHandlers(1L, event, actionContext(root.eventReceivers.first(), includeChildren = false), typedPress)
      }
    }
    give(AwtKeyEvent.KEY_PRESSED, Key.Semicolon, ':', shift = true)
    give(AwtKeyEvent.KEY_TYPED, Key.Semicolon, ':', shift = true)
    // b pressed while the editor still has the keys: Vim types it into the command line, whose field then takes the focus
    give(AwtKeyEvent.KEY_PRESSED, Key.B, 'b')
    vimThread.submit {}.get()
    frames()
    frames()
    // then b's key-typed event comes, to the field
    give(AwtKeyEvent.KEY_TYPED, Key.B, 'b')
    frames()
    kernel.changeBlocking { }
    val shown = asOf(kernel.lastKnownDb) { VimCommandLineRenderer.all().firstOrNull()?.textInputData?.content }
    SwingUtilities.invokeAndWait { scene.close() }
    scope.cancel()
    assertEquals("b", shown)
  }
}
