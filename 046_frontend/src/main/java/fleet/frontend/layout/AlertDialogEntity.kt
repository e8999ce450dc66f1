/*
 * Shows a modal alert dialog in a window and suspends until a result arrives. The dialog is a
 * database entity created inside one change transaction. Its deferred field carries the result
 * back to the caller, which awaits it after the transaction returns. The two vararg overloads copy
 * their actions into an array and forward to the array form.
 */
package fleet.frontend.layout

import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.AlertDialogResult
import elnovia.ui.core.DoNotAsk
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.onDispose
import fleet.kernel.change
import fleet.util.EnumSet
import kotlinx.coroutines.CompletableDeferred
import org.jetbrains.annotations.Nls

interface AlertDialogEntity : LegacyDialogEntity {
  public var title: String

  public var message: String

  /**
   * Completed once with the result that showAlertDialog awaits. Later completions or cancels have
   * no effect.
   */
  public var deferred: CompletableDeferred<AlertDialogResult>

  public var actions: Array<AlertDialogAction>

  public var doNotAsk: DoNotAsk?
}

suspend fun showAlertDialog(
  @Nls(capitalization = Nls.Capitalization.Title) title: String,
  message: String,
  window: WindowEntity,
  actions: Array<AlertDialogAction>,
  doNotAsk: DoNotAsk? = null,
): AlertDialogResult {
  val deferred = CompletableDeferred<AlertDialogResult>()
  change {
    val alertDialog = new(AlertDialogEntity::class) {
      this.title = title
      this.message = message
      this.deferred = deferred
      this.actions = actions
      this.closeOn = EnumSet.of(CloseOn.CANCEL)
      this.focusPolicy = DialogFocusPolicy.MODAL
      this.doNotAsk = doNotAsk
      // Confirms with the checkbox value, read from the entity when the action runs (false when
      // doNotAsk is null), then tells the dialog to close.
      defaultAction = {
        deferred.complete(AlertDialogResult(AlertDialogActionType.Confirm, this@new.doNotAsk?.value ?: false))
        ConfirmDialogCommand.CLOSE
      }
    }

    // A dialog disposed without a choice must not leave the caller waiting
    alertDialog.onDispose { deferred.cancel() }
    showDialog(window.layout(), alertDialog)
    alertDialog
  }

  // Throws CancellationException if the dialog was disposed before anything completed the
  // deferred.
  return deferred.await()
}

/** The same dialog, with its actions listed one by one. */
suspend fun showAlertDialog(
  @Nls(capitalization = Nls.Capitalization.Title) title: String,
  message: String,
  window: WindowEntity,
  vararg actions: AlertDialogAction,
): AlertDialogResult = showAlertDialog(title, message, window, arrayOf(*actions))

/** The same dialog, with its actions listed one by one, the window named windowId and an optional do-not-ask checkbox. */
@JvmName("showAlertDialogVararg")
suspend fun showAlertDialog(
  @Nls(capitalization = Nls.Capitalization.Title) title: String,
  message: String,
  windowId: WindowEntity,
  vararg actions: AlertDialogAction,
  doNotAsk: DoNotAsk? = null,
): AlertDialogResult = showAlertDialog(title, message, windowId, arrayOf(*actions), doNotAsk)
