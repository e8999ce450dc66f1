/*
 * Registers the GitReports event group under the main usage-statistics API kind, and starts a
 * worker that launches one durable task per Host. After a one-minute wait, each task asks that
 * host's git for its version and logs it. On failure, it logs a warning and reports "0.0.0".
 */
@file:JvmName("GitReportsKt")

package fleet.git.common

import fleet.common.fus.eventLogGroup
import fleet.common.log
import fleet.common.topology.Host
import fleet.common.topology.each
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.launchOnEach
import fleet.rpc.client.durable

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.minutes

fun ContributionScope.registerGitReports() {
  eventLogGroup(GitReports::EventGroup, FusApiKind.Main)
}

fun ContributionScope.startGitVersionReporting() {
  worker("git version reporting") {
    each(Host).launchOnEach { host ->
      durable {
        delay(1.minutes)
        host.withGit("report git statistics") { git ->
          git.version().onSuccess { version ->
            GitReports.Version.log(version)
          }.onFailure { e ->
            GitReports.logger.warn { e.message ?: "Failed to get git version" }
            GitReports.Version.log("0.0.0") // Use 0.0.0 to indicate version could not be determined
          }
        }
      }
    }
  }
}
