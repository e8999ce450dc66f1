package fleet.git.frontend

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.exists
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.util.enumSetOf
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class SetUserDialogEmptyNameTest {
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Enter with an empty name gives the name field the keys, and a filled dialog commits and closes`() {
    val kernel = Transactor()
    val pluginScope = PluginScope(GitPlugin, kernel + SupervisorJob())
    lateinit var dialog: GitSetUserDialogEntity
    kernel.changeBlocking {
      dialog = new(GitSetUserDialogEntity::class) {
        repositories = emptyList(); focusPolicy = DialogFocusPolicy.MODAL; closeOn = enumSetOf(CloseOn.CANCEL)
      }
    }
    lateinit var scene: ImageComposeScene
    var time = 0L
    fun frames() = repeat(3) { SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { time += 50_000_000L; scene.render(time) } } }
    fun key(key: Key, char: Char? = null) {
      SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown, codePoint = char?.code ?: 0, nativeEvent = char?.let {
        java.awt.event.KeyEvent(java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, it) })) } }
      frames()
    }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(400, 300)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.setUserDialogView(pluginScope, dialog) }
        }
      }
    }
    frames()
    // a click in the email field, Enter there with both fields empty: the name field's group is selected and takes the keys
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene.sendPointerEvent(PointerEventType.Press, Offset(70f, 192f), button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(70f, 192f), button = PointerButton.Primary)
      }
    }
    frames()
    key(Key.Enter)
    key(Key.A, 'a')
    // the name is set: Enter selects the email field, which then takes the keys, and Enter with both set commits
    key(Key.Enter)
    key(Key.B, 'b')
    key(Key.Enter)
    var open = true
    for (i in 0 until 40) {
      open = asOf(kernel.lastKnownDb) { dialog.exists() }
      if (!open) break
      Thread.sleep(50)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    pluginScope.cancel()
    kernel.close()
    assertFalse(open, "the dialog is still open")
  }
}
