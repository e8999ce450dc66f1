package fleet.git.frontend

import fleet.common.topology.Host
import fleet.git.protocol.Stats
import fleet.kernel.plugins.PluginScope
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch

/** Average git status time above which the user is told that status may be slow. */
private val SLOW_STATUS_AVERAGE = 1.seconds

/** Number of latest status runs the average is taken over. */
private const val STATS_WINDOW = 15

/**
 * Watches how long git status takes for one repository: it keeps the durations of the latest
 * [STATS_WINDOW] status runs and, once the window is full and their average is above
 * [SLOW_STATUS_AVERAGE], raises the "Git status may be slow" notification (once per updater).
 */
internal class StatusStatsProcessor(
  private val pluginScope: PluginScope,
  private val repository: RepositoryEntity,
) {
  private val window = ArrayDeque<Stats>(STATS_WINDOW)
  private var notified = false

  fun process(stats: Stats) {
    if (notified) return
    window.addLast(stats)
    if (window.size > STATS_WINDOW) window.removeFirst()
    if (window.size < STATS_WINDOW) return
    val average = averageDuration()
    if (average <= SLOW_STATUS_AVERAGE) return
    notified = true
    GitStatusUpdater.logger.info { "Git status for [${repository.worktree}] takes $average on average over the last $STATS_WINDOW runs" }
    val host = Host.lookup(repository.worktree.hostId)
    if (host == null) {
      GitStatusUpdater.logger.warn { "No host for [${repository.worktree}], cannot check why git status is slow" }
      return
    }
    pluginScope.launch {
      notifyStatusMayBeSlow(pluginScope, host, repository)
    }
  }

  private fun averageDuration(): Duration = (window.sumOf { it.durationMs } / window.size).milliseconds
}
