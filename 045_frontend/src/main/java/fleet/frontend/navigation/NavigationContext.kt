package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.layout.TabEntity
import fleet.frontend.reporting.PerformanceReports.StartupReportContext

/**
 * The startup report a tab belongs to, kept beside the tab while it is restored; it moves to the
 * view a navigation thunk turns into, and goes away with the tab.
 */
data class NavigationContext(override val eid: EID) : Entity {
  val tab: TabEntity by tabAttr
  val reportContext: StartupReportContext by reportContextAttr

  companion object : EntityType<NavigationContext>(NavigationContext::class, ::NavigationContext) {
    val tabAttr = requiredRef<TabEntity>("tab", RefFlags.CASCADE_DELETE_BY)
    val reportContextAttr = requiredTransient<StartupReportContext>("reportContext", Indexing.NOT_INDEXED)
  }
}
