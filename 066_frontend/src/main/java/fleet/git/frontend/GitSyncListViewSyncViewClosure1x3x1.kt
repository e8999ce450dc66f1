package fleet.git.frontend

import androidx.compose.foundation.layout.Column
import elnovia.ElnoviaContext

internal class GitSyncListViewSyncViewClosure1x3x1(
  private val outgoingModel: CommitsModel,
  private val outgoing: GitCommitListEntity,
  private val incomingModel: CommitsModel?,
  private val incoming: GitCommitListEntity,
) : (ElnoviaContext) -> Unit {
  /**
   * Outgoing commits are always shown. Incoming commits are shown only when their model exists.
   */
  override fun invoke(scroll: ElnoviaContext) {
    scroll.Column {
      SyncListView(model = outgoingModel,
                   size = outgoing.size,
                   options = LocalSyncListOptions,
                   isGroup = incomingModel != null)
      if (incomingModel != null) {
        SyncListView(model = incomingModel,
                     size = incoming.size,
                     options = RemoteSyncListOptions,
                     isGroup = true)
      }
    }
  }
}
