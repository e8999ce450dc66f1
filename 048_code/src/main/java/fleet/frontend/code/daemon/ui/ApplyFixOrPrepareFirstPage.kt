package fleet.frontend.code.daemon.ui

import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.set
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

/**
 * Applies [fix] of this alt-enter state when it needs no settings, or when its settings are already chosen: the fix is
 * marked confirmed, the daemon applies it with its side effects, and its actions run in the editor of this state, which
 * is closed afterwards when [closeWhenApplied]. A fix that asks for settings first gets its dialogs stored and its detail
 * card opened at the first dialog, in the popup shown at [point] (or where the popup of this state already stands when
 * null).
 */
internal suspend fun AltEnterEntity.applyFixOrPrepareFirstPage(
  fix: DaemonFix,
  pluginScope: PluginScope,
  point: DpOffset?,
  closeWhenApplied: Boolean,
) {
  val state = this
  val settings = state.currentFixSettings[fix]
  if (settings == null) {
    val preview = fetchApplyQuickFix(fix, applySideEffects = false, preselectedDialogs = emptyList(), state = state)
    if (preview.dialogs.isNotEmpty()) {
      change {
        if (state.exists()) {
          state[AltEnterEntity.currentFixSettingsAttr] = state.currentFixSettings.put(fix, preview.dialogs)
          enterDetailOrNextDialog(this, state, fix)
        }
      }
      return
    }
  }
  change {
    if (state.exists()) {
      state[AltEnterEntity.fixConfirmedAttr] = true
      state[AltEnterEntity.appliedFixAttr] = DaemonFixWithSettings(fix, settings)
    }
  }
  val response = fetchApplyQuickFix(fix, applySideEffects = true, preselectedDialogs = settings.orEmpty(), state = state)
  runQuickFixActions(response.actions, state.editor, pluginScope, title = fix.quickFix.name)
  state.resultApplyingJob.complete()
  if (closeWhenApplied) closeInChange(state)
}

/** [applyFixOrPrepareFirstPage] of [state], which is closed once the fix is applied. */
@JvmName("applyFixOrPrepareFirstPageOf")
internal suspend fun applyFixOrPrepareFirstPage(state: AltEnterEntity, fix: DaemonFix, pluginScope: PluginScope, point: DpOffset?) {
  state.applyFixOrPrepareFirstPage(fix, pluginScope, point, true)
}
