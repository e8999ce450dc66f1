/*
 * Runs work that needs smart mode, and if it throws RpcServiceNotReady, shows an "indexing in
 * progress" notice instead of failing. The notice is either an editor notification at the primary
 * caret or a dialog of one shared type. Each wrapper returns f's result, or null once the notice
 * is shown. Notices are created inside change blocks.
 */
package fleet.frontend.smartMode

import fleet.frontend.layout.LegacyDialogEntity
import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import fleet.common.document.EditorEntity
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.editor.multiCaret
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.closeDialog
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.showDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.kernel.change
import fleet.rpc.client.RpcServiceNotReady
import fleet.util.EnumSet
import fleet.util.singleOrNullOrThrow
import elnovia.model.performAction
import elnovia.model.FleetActionIds

interface SmartModeActionUnavailableDialog : LegacyDialogEntity {
  var message: String
  var suggestEnablingSmartMode: Boolean
}

/**
 * Wraps f only when requireSmartMode is true; otherwise any RpcServiceNotReady from f reaches the
 * caller.
 */
internal suspend fun <T> runOrShowDialogIfIndexingIfNeeded(processCapitalized: String, requireSmartMode: Boolean, f: suspend (() -> T)): T? {
  return if (requireSmartMode) {
    runOrShowDialogIfIndexing(processCapitalized = processCapitalized, f = f)
  }
  else {
    f()
  }
}

/**
 * The notification is placed at the primary caret's offset, and point is passed through unchanged.
 */
internal suspend fun <T> runOrShowEditorDialogIfIndexing(name: String, editor: EditorEntity, point: DpOffset?, f: suspend (() -> T)): T? {
  return try {
    f()
  }
  catch (ignored: RpcServiceNotReady) {
    change {
      showEditorNotification(
        editor,
        editor.multiCaret.primaryCaret.position.offset,
        point,
        "$name is not available. Indexing in progress")
    }
    null
  }
}

internal suspend fun <T> runOrShowDialogIfIndexing(processCapitalized: String, f: suspend (() -> T)): T? {
  return try {
    f()
  }
  catch (ignored: RpcServiceNotReady) {
    change {
      showSmartModeActionUnavailableDialog("$processCapitalized is not available. Indexing in progress", false)
    }
    null
  }
}

/**
 * Must run inside a change scope. An open dialog whose message or flag differs is closed first, so
 * at most one stays visible.
 */
fun ChangeScope.showSmartModeActionUnavailableDialog(message: String, suggestEnablingSmartMode: Boolean) {
  // Reuse the open dialog only if it shows the same content; otherwise close it
  val prevDialog = byEntityType(SmartModeActionUnavailableDialog::class).singleOrNullOrThrow()
    ?.let {
      if (it.suggestEnablingSmartMode == suggestEnablingSmartMode && it.message == message) {
        it
      }
      else {
        closeDialog(it)
        null
      }
    }

  val dialog = prevDialog ?: new(SmartModeActionUnavailableDialog::class) {
    this.message = message
    this.suggestEnablingSmartMode = suggestEnablingSmartMode
    closeOn = EnumSet.of(CloseOn.CANCEL)
    // Confirming toggles smart mode and closes the dialog, whatever suggestEnablingSmartMode says;
    // cancelling closes it through closeOn.
    defaultAction = {
      performAction(FleetActionIds.ToggleSmartMode.id)
      ConfirmDialogCommand.CLOSE
    }
    focusPolicy = DialogFocusPolicy.NON_FOCUSABLE
  }
  showDialog(lastFocusedWindowLayout(), dialog)
}
