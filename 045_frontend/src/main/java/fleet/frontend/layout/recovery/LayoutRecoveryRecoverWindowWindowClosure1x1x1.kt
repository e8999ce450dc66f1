/*
 * Given a window, rebuilds a split panel for it by passing the captured change scope, panel data,
 * parent job and report context to restorePanel, and returns the resulting panel.
 */
package fleet.frontend.layout.recovery

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.reporting.PerformanceReports
import kotlinx.coroutines.CompletableJob

internal class LayoutRecoveryRecoverWindowWindowClosure1x1x1(private val scope: ChangeScope,
                                                             private val panel: SplitPanelEntityData,
                                                             private val parentJob: CompletableJob,
                                                             private val reportContext: PerformanceReports.StartupReportContext) : (WindowEntity) -> SplitPanelEntity {
  /**
   * Every call passes the same captured arguments; only the window differs.
   */
  override fun invoke(w: WindowEntity): SplitPanelEntity =
    restorePanel(scope, w, panel, parentJob, reportContext)
}
