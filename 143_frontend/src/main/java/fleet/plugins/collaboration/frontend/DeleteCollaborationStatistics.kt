/*
 * A change callback that deletes the captured statistics entity when invoked inside a ChangeScope.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class DeleteCollaborationStatistics(private val stats: CollaborationStatisticsEntity) : (ChangeScope) -> Unit {

  override fun invoke(change: ChangeScope) {
    change.delete(stats) }
}
