package fleet.frontend.ui.layout.window

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.ReadTrackingQueryAPI
import com.jetbrains.rhizomedb.delete
import elnovia.ElnoviaContext
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.splitView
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

class WindowPanelsAfterWindowDeletedTest {
  // Opening a folder from the welcome screen now and then showed "WindowEntity(…) does not exist": a frame of the
  // closing welcome window composed its split view again (its reads of the db were told of a change) against the
  // newest db, in which the window entity was gone, before the window's own pass, which shows a window only while its
  // entity exists, saw the deletion.
  @Test
  fun `the left panel's cell read again after its window was deleted says the panel is hidden`() {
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
          // the window's left panel cell, as its panel grid makes it, in a split view as the grid lays it out
          val leftPanelVisible = ElnoviaContext.Root.dbCell(WindowViewRealWindowClosure2x1x4x1x1x2x1(window)) { }
          ElnoviaContext.Root.splitView(SplitDirection.HORIZONTAL) {
            first(leftPanelVisible) { }
            second { }
          }
        }
      }
      scene.render()
    }
    kernel.changeBlocking { window.delete() }
    SwingUtilities.invokeAndWait {
      // the frame reads the newest db, and the views that read the earlier one compose again
      DbContext.setThreadBound(DbContext(ReadTrackingQueryAPI(kernel.lastKnownDb, tracking)))
      tracking.dbChanged()
      scene.render()
      scene.close()
      DbContext.setThreadBound(null)
    }
    assertNull(failure)
  }
}
