/*
 * Transaction body that returns the single existing StartupActivityReleaseScheduledEntity if there
 * is one, and otherwise creates it in the change scope, so repeated runs add no duplicate.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.recovery.StartupActivityReleaseScheduledEntity

internal object FrontendScheduleStartupActivityReleaseClosure2x1x1 : (ChangeScope) -> StartupActivityReleaseScheduledEntity {
  override fun invoke(s: ChangeScope): StartupActivityReleaseScheduledEntity {
    return (StartupActivityReleaseScheduledEntity.singleOrNull()) ?: (s.new(StartupActivityReleaseScheduledEntity))
  }
}
