package fleet.frontend.layout.recovery

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.TabEntity
import fleet.frontend.reporting.PerformanceReports.StartupReportContext

/**
 * The form called on the tab inside a change: gives the tab its navigation context.
 */
context(changeScope: ChangeScope)
internal fun TabEntity.attachNavigationContext(reportContext: StartupReportContext) {
  changeScope.attachNavigationContext(this, reportContext)
}
