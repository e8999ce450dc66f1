package fleet.frontend.ui.layout

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.Database
import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LocalWindow
import elnovia.windowManagement.impl.FakeWindow
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.AlertDialogEntity
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertTrue

class AlertDialogConfirmActionTest {
  @Test
  fun `the Save button of an alert dialog finds the dialog's confirm action`() {
    val db = Database()
    val dialog = db.change {
      new(AlertDialogEntity::class) {
        title = "Save Changes"
        message = "Do you want to save changes?"
        deferred = kotlinx.coroutines.CompletableDeferred()
        actions = emptyArray()
        closeOn = fleet.util.EnumSet.of(fleet.frontend.layout.CloseOn.CANCEL)
        focusPolicy = fleet.compose.foundation.layout.DialogFocusPolicy.MODAL
        doNotAsk = null
        defaultAction = { ConfirmDialogCommand.CLOSE }
      }
    }
    var triggers = emptySet<CommonTrigger>()
    SwingUtilities.invokeAndWait {
      db.read {
        val root = FocusNode.Root("root", "test", isFocused = { true })
        val scene = ImageComposeScene(300, 200)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, EmptyCoroutineContext), LocalWindow provides FakeWindow(1L)) {
            ElnoviaContext.Root.withFocusNode(root) { context -> context.dialogEntityView(dialog) }
          }
        }
        scene.render()
        triggers = actionContext(root)[CommonDataKeys.contextActions].orEmpty().flatMap { it.shortcuts }.toSet()
        scene.close()
      }
    }
    assertTrue(CommonTrigger.ConfirmDialog in triggers, "triggers $triggers")
  }
}
