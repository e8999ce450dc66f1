package fleet.plugins.intellij.frontend

import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.shared
import fleet.plugins.intellij.common.IntellijXmxStatsEntity

fun ContributionScope.intellijReports() {
  eventLogGroup(IntellijReports::intellijEventGroup, FusApiKind.Main)
  worker("process intellij start marker entities") {
    // Each marker gets exactly one report, either started or OOM, chosen by startedAndNotOOM.
    IntellijXmxStatsEntity.launchOnEachEntity { entity ->
      if (entity.startedAndNotOOM) {
        IntellijReports.reportIntellijStarted(entity.xmxMb, entity.systemMemoryMb)
      } else {
        IntellijReports.reportIntellijOOM(entity.xmxMb, entity.systemMemoryMb)
      }
      // The marker entity is removed once it has been reported
      change {
        // takeIfExists skips an entity that is already gone by the time this change runs, rather
        // than deleting it again.
        shared { entity.takeIfExists()?.delete() }
      }
    }
  }
}
