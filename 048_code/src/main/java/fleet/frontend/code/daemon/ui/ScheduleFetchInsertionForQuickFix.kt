package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import fleet.compose.theme.components.ElnoviaCompoundProgressIndicator
import fleet.compose.theme.components.ProgressState
import fleet.protocol.code.daemon.DaemonApi

/**
 * Fetches, while this composition shows [quickFix] with [settings], the result the fix would give, unless this popup
 * holds a successful one for them already; a new fix or new settings cancel the fetch under way. The fetch drives its
 * own part of [debouncingIndicator] while it runs. With [showErrorMessage], a failed fetch is reported in the log.
 */
@Composable
internal fun AltEnterEntity.scheduleFetchInsertionForQuickFix(
  quickFix: DaemonFix,
  settings: List<DaemonApi.DialogInfo>?,
  debouncingIndicator: ElnoviaCompoundProgressIndicator,
  showErrorMessage: Boolean,
) {
  val state = this
  val key = quickFix.withSettings(settings)
  val fetched = fetchedInsertions[key]
  val alreadyFetched = fetched?.lastSuccessfulResult != null
  LaunchedEffect(state, key, alreadyFetched) {
    if (alreadyFetched) return@LaunchedEffect
    val progress = debouncingIndicator.child(key)
    progress.setState { ProgressState.RUNNING }
    try {
      AltEnterPopupFetchInsertionForQuickFixClosure2x1(quickFix, settings, state).invoke(this)
    }
    finally {
      progress.setState { ProgressState.FINISHED }
    }
  }
  val failure = fetched?.failure
  if (showErrorMessage && failure != null) {
    LaunchedEffect(failure) {
      log.warn("Quickfix='${quickFix.quickFix.name}': ${failure.message ?: failure.toString()}")
    }
  }
}
