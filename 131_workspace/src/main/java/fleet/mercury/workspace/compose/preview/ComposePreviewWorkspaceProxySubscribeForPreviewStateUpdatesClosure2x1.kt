/*
 * Streams preview state for one session into that session. invoke collects the service's state
 * flow for the captured root id and session uid and writes each state as it arrives.
 */
package fleet.mercury.workspace.compose.preview

import fleet.common.fs.SharedProjectRootEntity
import fleet.mercury.common.compose.preview.ComposePreviewRenderSession
import fleet.mercury.protocol.MercuryAndroidPreviewApi

import kotlinx.coroutines.CoroutineScope

internal class ComposePreviewWorkspaceProxySubscribeForPreviewStateUpdatesClosure2x1(
  private val previewService: MercuryAndroidPreviewApi,
  private val sharedProjectRootEntity: SharedProjectRootEntity,
  private val session: ComposePreviewRenderSession,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The check skips building the message string when debug logging is off.
    if (logger.isDebugEnabled) logger.debug("observe status for session ${session.uid}")

    previewService.observePreviewState(sharedProjectRootEntity.id, session.uid).collect { state ->
      session.writeState(state)
    }
  }
}
