package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import fleet.compose.theme.components.ElnoviaCompoundProgressIndicator
import fleet.compose.theme.components.ProgressState
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import elnovia.impl.effectCoroutineContextCompositionLocal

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
  // the fetch asks the fix's daemon and keeps the result in the popup's entity by a change: it needs the rpc client and
  // the kernel's transactor, which the effects of an OS window's composition find in the effect context of the place,
  // not in their own coroutine context
  val effectContext = effectCoroutineContextCompositionLocal.current.minusKey(Job)
  LaunchedEffect(state, key, alreadyFetched) {
    if (alreadyFetched) return@LaunchedEffect
    val progress = debouncingIndicator.child(key)
    progress.setState { ProgressState.RUNNING }
    try {
      withContext(effectContext) { AltEnterPopupFetchInsertionForQuickFixClosure2x1(quickFix, settings, state).invoke(this) }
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
