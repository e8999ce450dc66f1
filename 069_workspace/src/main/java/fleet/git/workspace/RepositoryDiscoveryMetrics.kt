/*
 * Records when three successive repository discovery stages happen for each workspace: worker
 * requested, discovery started and first result. Each mark stores the current time for that
 * workspace and logs the time elapsed since the previous stage's stamp to GitReports and trace
 * logging. If the previous stage was never marked for that workspace, the plugin initialization
 * time is used instead. The maps are concurrent, so marks may come from parallel coroutines.
 */
package fleet.git.workspace

import fleet.api.FileAddress
import fleet.common.log
import fleet.git.common.GitReports
import java.util.concurrent.ConcurrentHashMap

internal data class RepositoryDiscoveryMetrics(private val pluginInitializationTimeMs: Long) {
  private val workerRequestedTimeMs: ConcurrentHashMap<FileAddress, Long> = ConcurrentHashMap()
  private val discoveryStartedTimeMs: ConcurrentHashMap<FileAddress, Long> = ConcurrentHashMap()
  private val firstDiscoveryResultTimeMs: ConcurrentHashMap<FileAddress, Long> = ConcurrentHashMap()

  fun markWorkerRequested(workspace: FileAddress) {
    val now = System.currentTimeMillis()
    workerRequestedTimeMs[workspace] = now

    // This interval is always measured from plugin initialization, because no earlier stage
    // exists.
    GitReports.TimeToRepositoryDiscoveryWorkerRequest.log(now - pluginInitializationTimeMs)
    GitRepositoryDiscovery.logger.trace { "Repository discovery worker for $workspace requested after ${now - pluginInitializationTimeMs}ms since the plugin initialization" }
  }

  fun markDiscoveryStarted(workspace: FileAddress) {
    val now = System.currentTimeMillis()
    discoveryStartedTimeMs[workspace] = now

    // Example: with initialization at 1000, a request at 1500 and a start at 1800, this logs 300.
    // Without a request mark, it logs 800.
    val workerRequested = workerRequestedTimeMs[workspace] ?: pluginInitializationTimeMs
    GitReports.TimeToRepositoryDiscoveryStart.log(now - workerRequested)
    GitRepositoryDiscovery.logger.trace { "Repository discovery for $workspace started after ${now - workerRequested}ms since the worker request" }
  }

  fun markFirstDiscoveryResult(workspace: FileAddress) {
    val now = System.currentTimeMillis()
    // A repeated mark for the same workspace overwrites the earlier stamp.
    firstDiscoveryResultTimeMs[workspace] = now

    val discoveryStarted = discoveryStartedTimeMs[workspace] ?: pluginInitializationTimeMs
    GitReports.TimeToFirstRepositoryDiscoveryResult.log(now - discoveryStarted)
    // The overall figure spans from plugin initialization, whichever stages were marked.
    GitReports.OverallTimeToFirstRepositoryDiscoveryResult.log(now - pluginInitializationTimeMs)
    GitRepositoryDiscovery.logger.trace {
      "First repository discovery result received after ${now - discoveryStarted}ms since the discovery started and" +
      " after ${now - pluginInitializationTimeMs}ms since the plugin initialization"
    }
  }
}
