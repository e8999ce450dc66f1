/*
 * Reacts to the daemon toggle: while enabled, it watches the document text and, once edits settle,
 * runs a cloud grammar check and stores the resulting markup, reporting status on the shared flow.
 */
package fleet.plugins.grazie.frontend

import fleet.common.document.DocumentEntity
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.protocol.code.daemon.DaemonStatus

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

internal class GrazieCheckerDaemonStartClosure3x1(
  private val flow: MutableSharedFlow<DaemonStatus>,
  private val document: DocumentEntity,
  private val daemon: GrazieCheckerDaemon,
) : suspend (Boolean) -> Unit {
  override suspend fun invoke(isEnabled: Boolean) {
    // When disabled, only an UPDATE status is emitted and no checking starts.
    if (!isEnabled) {
      flow.emit(DaemonStatus.UPDATE)
      return
    }
    val textUpdates = query { document.text }.matchesFlow()
    // collectLatest cancels a pending delay or running check when newer text arrives, so only the
    // latest text after 150 ms is checked.
    textUpdates.collectLatest {
      // debounce text changes before running a full check
      delay(150L)
      daemon.withDaemonStatus(flow) {
        val markup = daemon.performCloudGrammarChecking(document)
        daemon.updateCurrentMarkup(document, markup)
      }
    }
  }
}
