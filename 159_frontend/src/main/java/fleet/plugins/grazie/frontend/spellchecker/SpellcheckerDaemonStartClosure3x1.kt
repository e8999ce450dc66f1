/*
 * Drives one document's spellchecking from the enabled flag: false emits an UPDATE status and
 * returns, while true suspends collecting text changes, spellchecking each version inside the
 * daemon's status wrapper and storing its markup.
 */
package fleet.plugins.grazie.frontend.spellchecker

import fleet.common.document.DocumentEntity
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.protocol.code.daemon.DaemonStatus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

internal class SpellcheckerDaemonStartClosure3x1(
  private val status: MutableSharedFlow<DaemonStatus>,
  private val document: DocumentEntity,
  private val daemon: SpellcheckerDaemon
) : suspend (Boolean) -> Unit {
  override suspend fun invoke(isEnabled: Boolean) {
    if (!isEnabled) {
      status.emit(DaemonStatus.UPDATE)
    } else {
      // Re-run spellchecking on every text change, cancelling the previous run
      query {
        document.text
      }.matchesFlow().collectLatest {
        daemon.withDaemonStatus(status) {
          val markup = performSpellchecking(document)
          // Reached only when the run was not cancelled by newer text, so stored markup comes from
          // a finished check.
          daemon.updateCurrentMarkup(document, markup)
        }
      }
    }
  }
}
