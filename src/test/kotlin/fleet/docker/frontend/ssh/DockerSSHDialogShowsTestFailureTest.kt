package fleet.docker.frontend.ssh

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.set
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.docker.frontend.ssh.DockerSSHConnectionDialog.Companion.render
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.LocalDurableCells
import fleet.frontend.ui.db.withKernel
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.util.enumSetOf
import kotlinx.coroutines.CompletableDeferred
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class DockerSSHDialogShowsTestFailureTest {
  // Test Connection of Docker's SSH dialog showed nothing: the dialog read the test's status (and the host, for Connect)
  // without following them, and drew no status row nor the error that the test stored.
  @Test
  fun `the SSH dialog shows the error of a failed connection test`() {
    val kernel = Transactor()
    lateinit var dialog: DockerSSHConnectionDialog
    kernel.changeBlocking {
      dialog = new(DockerSSHConnectionDialog::class) {
        focusPolicy = DialogFocusPolicy.MODAL
        promise = CompletableDeferred()
        closeOn = enumSetOf(CloseOn.CANCEL)
        defaultAction = { ConfirmDialogCommand.CLOSE }
      }
    }
    var cells: HashMap<Int, HashMap<String, StateCell<Any>>>? = null
    lateinit var scene: ImageComposeScene
    fun redPixels(): Int {
      var image: org.jetbrains.skia.Image? = null
      Thread.sleep(50)
      SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { image = scene.render() } }
      val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image!!)
      fun red(c: Int) = (c shr 16 and 255) > 180 && (c shr 8 and 255) < 70 && (c and 255) < 70
      return (0 until bitmap.width).sumOf { x -> (0 until bitmap.height).count { y -> red(bitmap.getColor(x, y)) } }
    }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(900, 300)
      scene.setContent {
        CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
            root.withKernel(kernel) {
              cells = LocalDurableCells.current
              with(DockerSSHConnectionDialog) { dialog.render(this@withKernel) }
            }
          }
        }
      }
    }
    var frames = 0
    while (cells?.get(dialog.eid) == null && frames++ < 100) redPixels()
    @Suppress("UNCHECKED_CAST")
    val status = cells!![dialog.eid]!!["docker.ssh.connectionStatus"] as StateCell<ConnectionStatus?>
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { status.set(ConnectionStatus.Error(SshExecutor.TestConnectionError.GenericError("Connection refused"))) } }
    redPixels()
    val shown = redPixels()
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
    assertTrue(shown > 0, "the error was not drawn")
  }
}
