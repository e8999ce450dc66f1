/*
 * Fetches a quick fix's apply result and stores it in the entity's fetchedInsertions map, keyed by
 * the fix with the preselected dialogs. On cancellation it logs at debug level and stores nothing.
 * On any other failure it logs an error and stores the error beside the last successful result. On
 * success it keeps the previous dialog positions.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.exists
import fleet.kernel.change
import fleet.protocol.code.daemon.DaemonApi
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

internal class AltEnterPopupFetchInsertionForQuickFixClosure2x1(
  private val daemonFix: DaemonFix,
  private val preselectedDialogs: List<DaemonApi.DialogInfo>?,
  private val state: AltEnterEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val quickFix = daemonFix.quickFix
    val quickFixResponse = try {
      // A null preselectedDialogs becomes an empty list for the fetch, but the map keys still use
      // the raw value.
      fetchApplyQuickFix(daemonFix, false, preselectedDialogs ?: listOf(), state)
    }
    catch (ce: CancellationException) {
      if (log.isDebugEnabled()) {
        log.debug("Quickfix='${quickFix.name}': cancelled. Caused by $ce")
      }
      return
    }
    catch (e: Throwable) {
      log.error(e)
      change {
        // The change fails if the entity was removed during the fetch.
        require(state.exists())
        this[state, AltEnterEntity.fetchedInsertionsAttr] =
          state.fetchedInsertions.put(daemonFix.withSettings(preselectedDialogs),
                                      IntentionResultState(state.fetchedInsertions[daemonFix.withSettings(
                                        preselectedDialogs)]?.lastSuccessfulResult,
                                                           e))
      }
      return
    }
    if (log.isDebugEnabled()) {
      log.debug("Quickfix='${quickFix.name}': got result. side-effects skipped: ${quickFixResponse.hasPendingSideEffects}; dialogs=${quickFixResponse.dialogs}; actions=${quickFixResponse.actions};")
    }
    change {
      // This key uses currentFixSettings, which may differ from the preselected dialogs key
      // written below.
      val previousResult = state.fetchedInsertions[daemonFix.withSettings(state.currentFixSettings[daemonFix])]
      // Dialogs of the last successful result for the current settings, used to keep dialog positions
      val previousDialogs = previousResult?.lastSuccessfulResult?.dialogs?.toList()
      val mergedResponse = quickFixResponse.copy(dialogs = rewriteDialogsPreservingPositions(previousDialogs, quickFixResponse.dialogs))
      this[state, AltEnterEntity.fetchedInsertionsAttr] =
        state.fetchedInsertions.put(daemonFix.withSettings(preselectedDialogs),
                                    IntentionResultState(mergedResponse,
                                                         null))
    }
  }
}
