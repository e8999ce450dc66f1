package fleet.frontend.ui.workspaces

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.ReadTrackingQueryAPI
import com.jetbrains.rhizomedb.delete
import elnovia.ElnoviaContext
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.ReadTrackingIndex
import fleet.frontend.ui.db.dbCell
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineExceptionHandler
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNull

class WorkspaceNameAfterWindowClosedTest {
  // A second window of a workspace (Navigate in New Window) closed with Close Window showed an error dialog
  // "WindowEntity(…) does not exist": a frame of the closing window composed its header's workspace name again against
  // the newest db, in which the window entity was gone, and its renaming cell read the window.
  @Test
  fun `the header's renaming cell read again after its window was deleted says no renaming`() {
    val kernel = Transactor()
    lateinit var window: WindowEntity
    kernel.changeBlocking { window = createWindow() }
    val pluginScope = PluginScope(FrontendUiPlugin, kernel)
    val tracking = ReadTrackingIndex(kernel).apply { current = ReadTrackingIndex.LambdaInfo(1) { } }
    var failure: Throwable? = null
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      DbContext.setThreadBound(DbContext(ReadTrackingQueryAPI(kernel.lastKnownDb, tracking)))
      scene = ImageComposeScene(400, 300, coroutineContext = CoroutineExceptionHandler { _, e -> failure = e })
      scene.setContent {
        CompositionLocalProvider(LocalPluginScope provides pluginScope) {
          // the cell as the header's workspace name (WorkspaceDescriptionWorkspaceDescriptionClosure1x1) makes and reads it
          val isRenaming = ElnoviaContext.Root.dbCell(WorkspaceDescriptionWorkspaceDescriptionIsRenamingClosure1x1x1(window),
                                                      WorkspaceDescriptionWorkspaceDescriptionIsRenamingClosure1x1x2(window))
          ElnoviaContext.Root.read(isRenaming)
        }
      }
      scene.render()
    }
    kernel.changeBlocking { window.delete() }
    SwingUtilities.invokeAndWait {
      DbContext.setThreadBound(DbContext(ReadTrackingQueryAPI(kernel.lastKnownDb, tracking)))
      tracking.dbChanged()
      scene.render()
      scene.close()
      DbContext.setThreadBound(null)
    }
    assertNull(failure)
  }
}
