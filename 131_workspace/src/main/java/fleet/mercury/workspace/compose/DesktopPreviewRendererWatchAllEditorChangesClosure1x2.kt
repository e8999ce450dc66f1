package fleet.mercury.workspace.compose

import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.common.document.EditorEntity
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.getEditLog
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop

/**
 * Holds the watched address prefixes and the output channel as a reusable suspend function.
 */
internal class DesktopPreviewRendererWatchAllEditorChangesClosure1x2(
  private val addresses: List<FileAddress>,
  private val channelFlow: ProducerScope<Unit>,
) : suspend (CoroutineScope, EditorEntity) -> Unit {

  /**
   * Sends Unit into the producer's channel after every text or edit-log change, but only for an
   * editor whose document file sits under one of the watched addresses. It suspends until the
   * query flow ends or the scope is cancelled.
   */
  override suspend fun invoke(scope: CoroutineScope, editor: EditorEntity) {
    // Editors with no backing file entity are ignored, so they never trigger a send.
    val editorAddress = editor.document.getDocumentFileEntity()?.fileAddress ?: return
    if (addresses.any { editorAddress.startsWith(it) }) {
      // use changes of the text and edit log as a proxy to derive document change flow
      query { editor.document.text to editor.document.getEditLog() }.asValuesFlow()
        .drop(1) // skip initial emission that we get when flow is collected
        .collectLatest { channelFlow.send(Unit) }
    }
  }

}
