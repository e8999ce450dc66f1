/*
 * Exposes the preview progress updates of the listening API as a flow.
 */
@file:JvmName("ComposePreviewRenderingEntityKt")

package fleet.mercury.common.compose

import fleet.common.topology.all
import fleet.mercury.protocol.compose.PreviewProgressState
import kotlinx.coroutines.flow.Flow

suspend fun subscribeToUpdates(): Flow<PreviewProgressState> {
  return updates()
}

/**
 * single() requires exactly one ComposePreviewListeningApi to be found.
 */
private suspend fun updates(): Flow<PreviewProgressState> =
  all(ComposePreviewListeningApi).single().api.getProcess().toFlow()
