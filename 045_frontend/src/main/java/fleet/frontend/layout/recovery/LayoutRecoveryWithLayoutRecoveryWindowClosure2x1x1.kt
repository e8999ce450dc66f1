/*
 * Builds a window inside a database change scope and fills its left panel, timing each stage as a
 * tracing span. The window must exist first, because the files tree tab needs it both to find the
 * panel and in its show options; the finished window is returned to the caller.
 */
package fleet.frontend.layout.recovery

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.createNavigationThunk
import fleet.frontend.reporting.PerformanceReports
import fleet.tracing.span
import kotlinx.coroutines.CompletableJob

// creates a window and puts a files tree navigation thunk into its left panel, which is then hidden
internal class LayoutRecoveryWithLayoutRecoveryWindowClosure2x1x1(private val workspaceTreeParams: NavigationParameters,
                                                                  private val job: CompletableJob,
                                                                  private val reportContext: PerformanceReports.StartupReportContext,
                                                                  ) :
  (ChangeScope) -> WindowEntity {

  override fun invoke(changeScope: ChangeScope): WindowEntity {
    val window = span("create window") {
      with(changeScope) {
        createWindow()
      }
    }

    with(changeScope) {
      span("create files tree thunk") {
        val filesTreeThunk = createNavigationThunk(workspaceTreeParams, true, job)
        filesTreeThunk.attachNavigationContext(reportContext)

        // The safe cast leaves layout null for any other layout type, which skips both panel steps
        // below.
        val layout = window.layout() as? FleetWindowLayoutEntity
        val leftPanel = layout?.leftPanel
        if (leftPanel != null) {
          // With no active tab group, the thunk is created but attached nowhere; focus and
          // activate are off so the new tab doesn't take over the window.
          leftPanel.active?.addTab(changeScope, filesTreeThunk,
                                   ShowOpts(focus = false, activate = false, window = window))
        }
        // Hiding happens whenever the panel exists, even if no tab was added.
        if (leftPanel != null) {
          leftPanel.visible = false
        }
      }
    }

    return window
  }
}
