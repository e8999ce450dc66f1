/*
 * Pastes the X system selection into a terminal. It looks up the selection when invoked, then
 * registers a callback that sends the selection text as UTF-8 bytes to the terminal input channel.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel
import elnovia.model.PerformScope
import elnovia.model.PresenterScope
import elnovia.model.Propagate
import elnovia.model.Requirement
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.getSelection
import elnovia.windowManagement.extensions.getSystemSelection
import kotlin.text.Charsets

internal class PasteFromXClipboardAction(
  private val windowManager: Requirement<WindowManager>,
  private val input: SendChannel<Blob>
) : (PresenterScope) -> Unit {

  override fun invoke(dynamic: PresenterScope) {

    // If there is no system selection, the method returns early and no callback is registered.
    val selection = dynamic.getValue(windowManager).getSystemSelection() ?: return

    dynamic.callback {
      selection.getSelection()?.let { clipboardText ->
        input.trySend(Blob(clipboardText.toByteArray(Charsets.UTF_8)))
      }
      // STOP is returned even when the selection yields no text.
      Propagate.STOP
    }

  }
}
