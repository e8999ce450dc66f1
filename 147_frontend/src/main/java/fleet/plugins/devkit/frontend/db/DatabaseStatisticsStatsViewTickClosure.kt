/*
 * Supplies zero as the starting value of the stats view's tick cell.
 */
package fleet.plugins.devkit.frontend.db

internal object DatabaseStatisticsStatsViewTickClosure : () -> Int {
    override fun invoke(): Int = 0
}
