package fleet.authentication

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.exists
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
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.jetbrains.skia.Bitmap

class PasswordDialogButtonsTest {
  // The password dialog (git's login for a push, pull or fetch) drew only its Login and Password fields: no "Log In to …"
  // header and no Cancel / Log In buttons, which stood only in the other copy of its body (PasswordDialogColumnContent).
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the Log In button at the dialog's bottom right hands the credentials on and closes the dialog`() {
    val kernel = Transactor()
    val pluginScope = PluginScope(object : Plugin.Key<Unit> {}, kernel + SupervisorJob())
    val answer = CompletableDeferred<Pair<String?, String>>()
    val dialog = kernel.changeBlocking {
      val data = new(PasswordDialogDataEntity) {
        it[PasswordDialogDataEntity.HeaderAttr] = "Log In to http://127.0.0.1"
        it[PasswordDialogDataEntity.CredentialsCallbackAttr] = object : CredentialsCallback() {
          override suspend fun onCredentials(username: String?, password: String) { answer.complete(username to password) }
        }
        it[PasswordDialogDataEntity.AllowEmptyPasswordAttr] = true
      }
      @Suppress("UNCHECKED_CAST")
      new(DialogEntity::class) {
        val created = this as DialogEntity<PasswordDialogDataEntity>
        created.key = PasswordDialogKey; created.userEntity = data; created.closeOn = enumSetOfNone(); created.focusPolicy = DialogFocusPolicy.MODAL
      } as DialogEntity<PasswordDialogDataEntity>
    }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(800, 400)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides pluginScope) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.passwordDialogView(dialog) }
          }
        }
        // the dialog's opaque box; the Log In button stands last in its bottom row, inside its padding of 12
        val image = Bitmap.makeFromImage(scene.render())
        val opaque = (0 until 800).flatMap { x -> (0 until 400).map { y -> x to y } }.filter { (x, y) -> image.getColor(x, y) ushr 24 == 255 }
        val at = Offset(opaque.maxOf { it.first } - 30f, opaque.maxOf { it.second } - 22f)
        scene.sendPointerEvent(PointerEventType.Press, at, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, at, button = PointerButton.Primary)
        scene.render()
      }
    }
    try {
      assertEquals(null to "", runBlocking { withTimeout(5000) { answer.await() } })
      Thread.sleep(200)
      assertFalse(asOf(kernel.lastKnownDb) { dialog.exists() }, "the dialog is still open")
    }
    finally {
      SwingUtilities.invokeAndWait { scene.close() }
      pluginScope.cancel()
      kernel.close()
    }
  }
}
