/*
 * Lays out the outgoing commit list and, only when an incoming model exists, the incoming list
 * below it in one column.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import elnovia.ElnoviaContext

internal class GitSyncListViewSyncViewClosure1x3x1(
  private val outgoingModel: CommitsModel,
  private val outgoing: GitCommitListEntity,
  private val incomingModel: CommitsModel?,
  private val incoming: GitCommitListEntity?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scroll: ElnoviaContext) {
    with(scroll) { Column {
      SyncListView(model = outgoingModel,
                   commitsCount = outgoing.size,
                   opts = localSyncListOptions,
                   hasCounterpart = incomingModel != null)
      if (incomingModel != null) {
        SyncListView(model = incomingModel,
                     commitsCount = incoming?.size ?: 0L,
                     opts = remoteSyncListOptions,
                     hasCounterpart = true)
      }
    } }
  }
}
