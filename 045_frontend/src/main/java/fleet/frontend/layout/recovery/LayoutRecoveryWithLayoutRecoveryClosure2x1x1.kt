/*
 * Runs inside a database change and, within a tracing span, creates a navigation thunk from the
 * captured parameters and attaches the startup report context to it. It then adds the thunk as an
 * unfocused, unpinned tab to the active tab group of the window's left panel. If the layout is not
 * a FleetWindowLayoutEntity, or it has no left panel or no active group, no tab is added, but the
 * thunk is still created and attached.
 */
package fleet.frontend.layout.recovery

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.layout
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.createNavigationThunk
import fleet.frontend.reporting.PerformanceReports
import fleet.tracing.span
import kotlinx.coroutines.Job

// Creates the files tree thunk and puts it into the left panel of the window, if the window has one
internal class LayoutRecoveryWithLayoutRecoveryClosure2x1x1(private val textSearchTreeParams: NavigationParameters,
                                                            private val reportContext: PerformanceReports.StartupReportContext,
                                                            private val window: WindowEntity) : (ChangeScope) -> Unit? {
  override fun invoke(change: ChangeScope): Unit? =
    span("create files tree thunk") {
      val filesTreeThunk =
        change.createNavigationThunk(textSearchTreeParams, false, Job())
      change.attachNavigationContext(filesTreeThunk, reportContext)
      val leftPanel = (window.layout() as? FleetWindowLayoutEntity)?.leftPanel
      leftPanel?.active?.let { filesTab ->
        filesTab.addTab(change, filesTreeThunk, ShowOpts(requestFocus = false, pinned = false, windowId = window))
      }
    }
}
