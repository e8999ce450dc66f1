package fleet.frontend.fus.reports

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.fus.anonymize2

/**
 * What the project report found over all workspace roots: total size in bytes, number of roots and
 * of files, and the share of each file type in percent.
 */
data class DownloadedStats(
  val size: Long,
  val rootsCount: Int,
  val filesCount: Int,
  val fileTypes: Map<String, Int>,
) {
  /** The same stats with the counts and size rounded, so no exact figure is reported. */
  fun anonymize(): DownloadedStats = copy(size = anonymize2(size), rootsCount = anonymize2(rootsCount), filesCount = anonymize2(filesCount))
}

/**
 * Holds the last project stats, read again by the user configuration report.
 */
data class DownloadedStatsEntity(override val eid: Int) : Entity {
  companion object : EntityType<DownloadedStatsEntity>(DownloadedStatsEntity::class, ::DownloadedStatsEntity) {
    val valueAttr = requiredTransient<DownloadedStats>("value")
  }

  val value: DownloadedStats by valueAttr
}
