package fleet.plugins.devkit.frontend.db

// Replaces the current stats with the computed ones
internal class DatabaseStatisticsStatsViewClosure1x1x1(val s: List<EntityStats>) : (List<EntityStats>?) -> List<EntityStats>? {
  /**
   * The previous value is ignored; the latest computation always wins.
   */
  override fun invoke(it: List<EntityStats>?): List<EntityStats>? {
    return s
  }
}
