/*
 * Within one change, creates a window, then builds an activated navigation thunk tied to the
 * caller's job, attaches startup reporting to it, adds it as a left-panel tab and hides the left
 * panel; the new window is returned.
 */
package fleet.frontend.layout.recovery

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.createNavigationThunk
import fleet.frontend.reporting.PerformanceReports
import fleet.tracing.span
import kotlinx.coroutines.CompletableJob

internal class LayoutRecoveryWithLayoutRecoveryWindowClosure2x1x1(
  private val workspaceTreeParams: NavigationParameters,
  private val job: CompletableJob,
  private val reportContext: PerformanceReports.StartupReportContext,
) : (ChangeScope) -> WindowEntity {
  override fun invoke(change: ChangeScope): WindowEntity =
    span("create window") {
      // A helper closure creates the window in its own tracing span, and the also block below
      // works on that window before it is returned.
      LayoutRecoveryWithLayoutRecoveryWindowClosure2x1x1x1(change).invoke()
    }.also { window: WindowEntity ->
      span("create files tree thunk") {
        val thunk = createNavigationThunk(
          change = change,
          parameters = workspaceTreeParams,
          activated = true,
          job = job,
        )
        change.attachNavigationContext(thunk, reportContext)
        window.leftPanel.active.addTab(
          change = change,
          entity = thunk,
          opts = ShowOpts(showIn = window)
        )
      }
      // The panel is hidden only after the tab is added, so it keeps the tab but starts closed.
      window.leftPanel.visible = false
    }
}
