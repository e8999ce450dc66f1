/*
 * Forwards an editor-change notification by sending Unit into the producer channel. It ignores the
 * scope argument, and send suspends while the channel is full.
 */
package fleet.mercury.workspace.compose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

internal class DesktopPreviewRendererWatchAllEditorChangesClosure1x1(
  private val channelScope: ProducerScope<Unit>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    channelScope.send(Unit)
  }
}
