/*
 * Supplies null as the initial stats list, so the view shows no table.
 */
package fleet.plugins.devkit.frontend.db

internal object DatabaseStatisticsStatsViewStatsStateClosure : () -> List<EntityStats>? {
    override fun invoke(): List<EntityStats>? = null
}
