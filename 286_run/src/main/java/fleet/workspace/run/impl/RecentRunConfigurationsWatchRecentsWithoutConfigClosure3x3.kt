package fleet.workspace.run.impl

import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.kernel.change
import fleet.kernel.rete.Match
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.rete.withMatch
import fleet.kernel.shared

// Links the recent entry to the matched config; true if the match was still valid.
internal class RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x3(private val recent: RecentRunConfigEntity) : suspend (Match<DocumentBasedRunConfigEntity>) -> Boolean {
  /**
   * Returns true only when withMatch succeeds. If the config stops matching before the change
   * runs, nothing is linked or deleted and false is returned.
   */
  override suspend fun invoke(match: Match<DocumentBasedRunConfigEntity>): Boolean = withMatch(match) { config ->
    change {
      shared {
        // Runs inside a shared change block, so the link or delete is a shared write.
        linkOrDeleteRecent(recent, config)
      }
    }
  } is WithMatchResult.Success
}
