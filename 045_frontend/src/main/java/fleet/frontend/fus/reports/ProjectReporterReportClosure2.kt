package fleet.frontend.fus.reports

import com.jetbrains.rhizomedb.ChangeScope

/**
 * Replaces the stored download stats so at most one entity holds them.
 */
internal class ProjectReporterReportClosure2(val info: DownloadedStats) : (ChangeScope) -> DownloadedStatsEntity {
  override fun invoke(changeScope: ChangeScope): DownloadedStatsEntity {
    // Delete the single previously stored entity, if any, before storing the new stats
    DownloadedStatsEntity.all().singleOrNull()?.let { olderValue ->
      changeScope.delete(olderValue)
    }
    // Creation follows deletion, so only the new entity remains afterwards.
    return changeScope.new(DownloadedStatsEntity) {
      it[DownloadedStatsEntity.valueAttr] = info
    }
  }
}
