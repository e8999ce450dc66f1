package fleet.authentication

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
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.DialogEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.util.enumSetOfNone
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.jetbrains.skia.Bitmap

class PasswordDialogMaskedTest {
  // The Log In dialog of git's push, pull and fetch showed the password as typed: its input was made unmasked.
  @OptIn(InternalComposeUiApi::class)
  private fun typedInto(password: String): IntArray {
    val kernel = Transactor()
    val pluginScope = PluginScope(object : Plugin.Key<Unit> {}, kernel + SupervisorJob())
    val dialog = kernel.changeBlocking {
      val data = new(PasswordDialogDataEntity) {
        it[PasswordDialogDataEntity.HeaderAttr] = "Log In to http://127.0.0.1"
        it[PasswordDialogDataEntity.CredentialsCallbackAttr] = object : CredentialsCallback() { override suspend fun onCredentials(username: String?, password: String) {} }
        it[PasswordDialogDataEntity.AllowEmptyPasswordAttr] = false
      }
      @Suppress("UNCHECKED_CAST")
      new(DialogEntity::class) {
        val created = this as DialogEntity<PasswordDialogDataEntity>
        created.key = PasswordDialogKey; created.userEntity = data; created.closeOn = enumSetOfNone(); created.focusPolicy = DialogFocusPolicy.MODAL
      } as DialogEntity<PasswordDialogDataEntity>
    }
    lateinit var pixels: IntArray
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(400, 200)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides pluginScope) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.passwordDialogView(dialog) }
          }
        }
        // the password input stands over the button row at the dialog's bottom (the row, its gap of 16, the padding of 12)
        val image = Bitmap.makeFromImage(scene.render(0))
        val opaque = (0 until 400).flatMap { x -> (0 until 200).map { y -> x to y } }.filter { (x, y) -> image.getColor(x, y) ushr 24 == 255 }
        val at = Offset(opaque.minOf { it.first } + 30f, opaque.maxOf { it.second } - 68f)
        scene.sendPointerEvent(PointerEventType.Press, at, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, at, button = PointerButton.Primary)
        scene.render(0)
        for (c in password) scene.sendKeyEvent(KeyEvent(Key.A, KeyEventType.KeyDown, codePoint = c.code, nativeEvent = java.awt.event.KeyEvent(
          java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c)))
        val typed = Bitmap.makeFromImage(scene.render(0))
        pixels = IntArray(400 * 200) { typed.getColor(it % 400, it / 400) }
        scene.close()
      }
    }
    pluginScope.cancel()
    kernel.close()
    return pixels
  }

  @Test
  fun `the Log In dialog's password shows the same for any password of one length`() {
    assertTrue(typedInto("iiiiii").contentEquals(typedInto("WWWWWW")), "the password shows as typed")
  }
}
