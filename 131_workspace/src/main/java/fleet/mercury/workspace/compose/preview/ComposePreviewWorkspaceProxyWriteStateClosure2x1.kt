/*
 * Sets the session's StateAttr to the captured combined state; with(shared) makes the shared
 * change scope the receiver for that attribute write.
 */
package fleet.mercury.workspace.compose.preview

import fleet.kernel.SharedChangeScope
import fleet.mercury.common.compose.preview.ComposePreviewRenderSession
import fleet.mercury.protocol.compose.preview.CombinedPreviewState

internal class ComposePreviewWorkspaceProxyWriteStateClosure2x1(
  private val session: ComposePreviewRenderSession,
  private val state: CombinedPreviewState
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    with(shared) { session[ComposePreviewRenderSession.StateAttr] = state }
  }
}
