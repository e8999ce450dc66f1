package fleet.docker.frontend.components

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.util.enumSetOf

import kotlin.reflect.KClass

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Dialog that holds a promise which is completed with the dialog's result.
 */
interface DialogWithPromise<T> : DialogEntity {
  var promise: CompletableDeferred<T>

  companion object {
    /**
     * Shows a dialog and returns the result of this dialog, or null if it was closed without a result.
     */
    internal suspend fun <D : DialogWithPromise<R?>, R> KClass<D>.show(
      pluginScope: PluginScope,
      window: WindowEntity = lastFocusedWindow(),
      init: D.() -> Unit = {},
    ): R? {
      // Created before the dialog so the default action and dispose hook can both complete the
      // same promise.
      val deferred = CompletableDeferred<R?>()
      change {
        val dialog = new(this@show) {
          focusPolicy = DialogFocusPolicy.MODAL
          promise = deferred
          closeOn = enumSetOf(CloseOn.CANCEL, CloseOn.CLICK_OUTSIDE)
          // Runs the default action, which resolves the caller with null, then closes the dialog.
          defaultAction = {
            deferred.complete(null)
            ConfirmDialogCommand.CLOSE
          }
          // Runs after the defaults, so init may override the focus policy, close triggers or
          // default action.
          init()
        }
        dialog.onDispose(pluginScope) {
          // Completes with null only if no result was set, so a dialog disposed without answering
          // still resumes the awaiting caller.
          if (deferred.isActive) deferred.complete(null)
        }
        showDialog(window.layout(), dialog)
      }
      // Suspends until the dialog resolves the promise or is disposed.
      return deferred.await()
    }

    /**
     * Shows a dialog of [dialogClass] in the last focused window, filled by [input] before it is shown, and
     * returns the value it resolves its promise with, or null if it was closed without one (cancelled,
     * clicked outside, or disposed).
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    internal suspend fun <D : DialogWithPromise<R>, R> show(
      dialogClass: KClass<D>,
      pluginScope: PluginScope,
      input: (D) -> Unit = {},
    ): R? {
      val window = lastFocusedWindow()
      val promise = CompletableDeferred<R>()
      // The dialog's promise holds a value only when it answers; closing it without one cancels the promise.
      val result = CompletableDeferred<R?>()
      promise.invokeOnCompletion { cause -> result.complete(if (cause == null) promise.getCompleted() else null) }
      change {
        val dialog = new(dialogClass) {
          focusPolicy = DialogFocusPolicy.MODAL
          this.promise = promise
          closeOn = enumSetOf(CloseOn.CANCEL, CloseOn.CLICK_OUTSIDE)
          defaultAction = {
            promise.cancel()
            ConfirmDialogCommand.CLOSE
          }
          input(this)
        }
        dialog.onDispose(pluginScope) {
          promise.cancel()
        }
        showDialog(window.layout(), dialog)
      }
      return result.await()
    }
  }
}
