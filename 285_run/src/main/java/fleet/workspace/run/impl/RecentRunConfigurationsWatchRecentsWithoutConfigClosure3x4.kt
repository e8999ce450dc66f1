/*
 * Handles a matched document-based run config for one recent entry by linking the recent entry to
 * it or deleting the recent entry, and reports whether the match could be used.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.kernel.change
import fleet.kernel.rete.Match
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.rete.withMatch
import fleet.kernel.shared

internal class RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x4(private val recent: RecentRunConfigEntity) : suspend (Match<out DocumentBasedRunConfigEntity>) -> Boolean {
    // True when the matched config was still valid and the recent entry was processed against it
    override suspend fun invoke(match: Match<out DocumentBasedRunConfigEntity>): Boolean {
        val o = match.withMatch { entity ->
            change {
                shared {
                    linkOrDeleteRecent(recent, entity)
                }
            }
        }
        // Any other WithMatchResult yields false.
        return o is WithMatchResult.Success
    }
}
