package fleet.frontend.code.daemon.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.set

import fleet.api.Location
import fleet.api.SourceRange
import fleet.compose.theme.TestDataKey
import fleet.common.document.location
import fleet.common.util.rebase
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.editorPopupRenderer
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.kernel.plugins.PluginScope

import elnovia.model.components.editor.MarkupData

internal val popupMinWidth: Dp = 300.dp

internal val popupMaxWidth: Dp = 600.dp

internal val addedCodeMarkup: MarkupData = AltEnterPopupAddedCodeMarkupClosure()

/** Registers the view of the quick fixes popup (showAltEnter): its list of fixes; Escape steps back or closes it. */
fun ContributionScope.altEnterPopupView() {
  editorPopupRenderer(AltEnterPopupEntity) { entity ->
    entity.toEditorPopup(pluginScope = this, onCloseRequested = AltEnterPopupAltEnterPopupViewClosure1x1(entity, this@altEnterPopupView),
                         postlinePopup = entity.postlinePopup, renderFn = AltEnterPopupAltEnterPopupViewClosure1x2)
  }
}

/**
 * Closes the alt-enter UI of [state] in a change of its own; a state that is already gone is left alone.
 */
internal suspend fun closeInChange(state: AltEnterEntity) {
  change {
    if (state.exists()) {
      state.close(this)
    }
  }
}

/**
 * Opens the detail card of [fix], or goes back to the list when that card is already open. The card starts at the
 * first settings dialog of the fix when it has any.
 */
internal suspend fun AltEnterEntity.applyChangeCard(fix: DaemonFix) {
  val state = this
  change {
    if (state.exists()) {
      val index = state.quickFixes.indexOf(fix)
      if (index < 0 || state.selectedIndexForDetail == index) {
        state[AltEnterEntity.selectedIndexForDetailAttr] = null
        state[AltEnterEntity.settingDialogsIndicesAttr] = null
      }
      else {
        state[AltEnterEntity.selectedIndexForDetailAttr] = index
        state[AltEnterEntity.settingDialogsIndicesAttr] = state.currentFixSettings[fix]?.let { dialogs -> 0.takeIf { dialogs.isNotEmpty() } }
      }
      state[AltEnterEntity.fixConfirmedAttr] = false
    }
  }
}

@JvmName("applyChangeCardOf")
internal suspend fun applyChangeCard(state: AltEnterEntity, fix: DaemonFix) {
  state.applyChangeCard(fix)
}

/**
 * Opens the detail card of [fix] at its first settings dialog; when that card is already open, moves on to the next
 * dialog of the fix, staying at the last one.
 */
internal fun enterDetailOrNextDialog(change: ChangeScope, state: AltEnterEntity, fix: DaemonFix) {
  with(change) {
    if (state.exists()) {
      val index = state.quickFixes.indexOf(fix)
      val dialogs = state.currentFixSettings[fix].orEmpty()
      if (index < 0 || state.selectedIndexForDetail != index) {
        state[AltEnterEntity.selectedIndexForDetailAttr] = index.takeIf { it >= 0 }
        state[AltEnterEntity.settingDialogsIndicesAttr] = 0.takeIf { dialogs.isNotEmpty() }
      }
      else {
        val current = state.settingDialogsIndices
        state[AltEnterEntity.settingDialogsIndicesAttr] = when {
          dialogs.isEmpty() -> null
          current == null -> 0
          current + 1 < dialogs.size -> current + 1
          else -> current
        }
      }
    }
  }
}

/**
 * Confirms [quickfix] and applies it in the popup's editor, which then closes, when it has no settings dialogs or its
 * detail card is already open; otherwise stores the dialogs of its last fetched result and opens its detail card, so
 * the settings are shown before the fix is applied.
 */
internal fun applyFixOptions(pluginScope: PluginScope, altEnterState: AltEnterEntity, quickfix: DaemonFix) {
  pluginScope.saga(altEnterState) {
    val settings = altEnterState.currentFixSettings[quickfix]
    val intentionResult = altEnterState.fetchedInsertions[DaemonFixWithSettings(quickfix, settings)]?.lastSuccessfulResult
    val detailOpen = altEnterState.selectedIndexForDetail == altEnterState.quickFixes.indexOf(quickfix)
    if (intentionResult?.dialogs.isNullOrEmpty() || detailOpen) {
      change(AltEnterPopupApplyFixOptionsClosure2x1(altEnterState))
      altEnterState.applyFixOrPrepareFirstPage(quickfix, pluginScope, null, true)
    }
    else {
      change(AltEnterPopupApplyFixOptionsClosure2x2(altEnterState, quickfix, intentionResult))
    }
  }
}

/**
 * Moves [location] onto the text of its document as of the last database state recorded in
 * [dbVersionsBeforeAndAfterDiff], carrying it through the edits made by the applied fix.
 */
internal fun rebaseLocation(location: Location, dbVersionsBeforeAndAfterDiff: List<Pair<DB, DB>>): Location {
  val db = dbVersionsBeforeAndAfterDiff.lastOrNull()?.second ?: return location.rebase()
  return asOf(db) { location.rebase() }
}

@JvmName("rebaseLocationOverEntities")
internal fun Location.rebaseLocation(dbVersionsBeforeAndAfterDiff: List<Entity.OfDb>): Location {
  val db = dbVersionsBeforeAndAfterDiff.lastOrNull()?.db ?: return rebase()
  return asOf(db) { rebase() }
}

/** Marks the popup once its quick fixes are listed. */
internal val altEnterTestResultReadyKey: TestDataKey<Unit> = TestDataKey("alt-enter.test.result.ready")

/** Whether the preview of the selected fix is shown. */
internal val altEnterTestPreviewShownKey: TestDataKey<Boolean> = TestDataKey("alt-enter.test.preview.shown")

/** The popup entity, for tests to reach its state. */
internal val altEnterTestPopupEntity: TestDataKey<AltEnterPopupEntity> = TestDataKey("alt-enter.test.popup.entity")

/** Whether the detail card of some fix is open. */
internal fun isDetailSelected(state: AltEnterEntity): Boolean = state.selectedIndexForDetail != null

/**
 * Steps back from the current settings dialog of the open detail card; from the first dialog, or from a card without
 * dialogs, goes back to the list.
 */
internal fun previousDialog(change: ChangeScope, state: AltEnterEntity) {
  with(change) {
    if (state.exists()) {
      val current = state.settingDialogsIndices
      if (current != null && current > 0) {
        state[AltEnterEntity.settingDialogsIndicesAttr] = current - 1
      }
      else {
        state[AltEnterEntity.selectedIndexForDetailAttr] = null
        state[AltEnterEntity.settingDialogsIndicesAttr] = null
      }
    }
  }
}

/**
 * Whether [fix] asks for settings before it is applied: the settings chosen for it so far, or the dialogs of its last
 * fetched result.
 */
internal fun AltEnterEntity.fixHasSettings(fix: DaemonFix): Boolean {
  val settings = currentFixSettings[fix]
  if (!settings.isNullOrEmpty()) return true
  return !fetchedInsertions[DaemonFixWithSettings(fix, settings)]?.lastSuccessfulResult?.dialogs.isNullOrEmpty()
}

/**
 * Asks the daemon that offered [daemonFix] what applying it over the target range of [state] would do, with the
 * settings of [preselectedDialogs]; side effects run only when [applySideEffects] is set. A daemon that answers
 * nothing gives the empty response.
 */
internal suspend fun fetchApplyQuickFix(
  daemonFix: DaemonFix,
  applySideEffects: Boolean,
  preselectedDialogs: List<DaemonApi.DialogInfo>,
  state: AltEnterEntity,
): DaemonApi.QuickFixResponse {
  val sourceRange = SourceRange(state.document.location().rebase(), state.targetOffset)
  return daemonFix.daemon.api.applyQuickFix(sourceRange, daemonFix.quickFix, applySideEffects, preselectedDialogs)
         ?: DaemonApi.QuickFixResponse.empty
}
