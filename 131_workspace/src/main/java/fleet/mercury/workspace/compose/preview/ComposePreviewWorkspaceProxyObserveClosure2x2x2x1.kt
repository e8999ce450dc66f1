/*
 * Closure that reads the captured session's target info on each call, so every invocation sees the
 * current value.
 */
package fleet.mercury.workspace.compose.preview

import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.preview.ComposePreviewRenderSession

internal class ComposePreviewWorkspaceProxyObserveClosure2x2x2x1(private val session: ComposePreviewRenderSession) : () -> ComposePreviewTargetInfo {
  override fun invoke(): ComposePreviewTargetInfo = session.targetInfo
}
