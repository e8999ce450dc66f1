/*
 * Renders a vertical scroll, run inside a composition scope, whose content is built by
 * GitSyncListViewSyncViewClosure1x3x1 from the outgoing commit list and model and from the
 * optional incoming ones. The four captured values are passed both as the closure's key array and
 * to the content constructor.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

internal class GitSyncListViewSyncViewClosure1x3(private val outgoingModel: CommitsModel, private val outgoing: GitCommitListEntity, private val incomingModel: CommitsModel?, private val incoming: GitCommitListEntity?) : @Composable (ElnoviaContext) -> Unit {
    @Composable override operator fun invoke(context: ElnoviaContext) {
      // Scoped composition; the scroll content is memoized on the captured values
      Runtime.enterScope(context, 508)
      context.scroll(direction = ScrollDirection.VERTICAL, compose = Runtime.closure(arrayOf<Any?>(outgoingModel, outgoing, incomingModel, incoming),
        GitSyncListViewSyncViewClosure1x3x1(outgoingModel, outgoing, incomingModel, incoming))
      )
      // Closes the scope entered before the scroll call, so the two calls must stay paired around
      // the scroll.
      Runtime.exitScope(context)
    }
  }
