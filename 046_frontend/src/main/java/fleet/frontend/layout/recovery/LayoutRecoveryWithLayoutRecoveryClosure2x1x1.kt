/*
 * Builds a navigation thunk from stored parameters inside one database change, attaches the
 * startup report context to it, and adds it as a tab to the window's active left panel, all within
 * one tracing span.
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
import kotlinx.coroutines.Job

class LayoutRecoveryWithLayoutRecoveryClosure2x1x1(
  private val textSearchTreeParams: NavigationParameters,
  private val reportContext: PerformanceReports.StartupReportContext,
  private val window: WindowEntity,
): (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    span("create files tree thunk") {
      // The thunk is created not activated, with its own new Job that has no parent.
      val thunk = createNavigationThunk(
        change = change,
        parameters = textSearchTreeParams,
        activated = false,
        job = Job(),
      )
      change.attachNavigationContext(thunk, reportContext)
      // The tab goes into the left panel's currently active container and is shown in this same
      // window.
      window.leftPanel.active.addTab(
        change = change,
        entity = thunk,
        opts = ShowOpts(showIn = window),
      )
    }
  }
}
