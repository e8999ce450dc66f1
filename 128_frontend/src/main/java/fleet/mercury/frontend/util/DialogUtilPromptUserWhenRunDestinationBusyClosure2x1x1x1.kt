package fleet.mercury.frontend.util

import fleet.common.settings.changeProject
import fleet.common.settings.querySettingsKey
import fleet.mercury.protocol.ConfirmationDialog
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.AlertDialogResult

/**
 * Encapsulates a user decision when the run destination is busy, whether the decision is provided
 * directly or via a `Do not ask me again` setting
 */
internal class DialogUtilPromptUserWhenRunDestinationBusyClosure2x1x1x1(private val dialog: ConfirmationDialog)
  : suspend (suspend () -> AlertDialogResult) -> Boolean {

  /**
   * Returns true if the decision was to overwrite the run destination and stop the running process.
   *
   * If a `Do not ask me again` setting is not set, [showDialog] is called to prompt the user
   */
  override suspend fun invoke(
    showDialog: suspend () -> AlertDialogResult,
  ): Boolean {
    val key = runDestinationStopAlreadyRunning
    val fileAddress = dialog.fileAddress!!
    val currentPolicy = querySettingsKey(key, fileAddress)

    // A stored Always or Never answers immediately without prompting.
    return if (currentPolicy != StopAlreadyRunningPolicy.Ask) {
      currentPolicy == StopAlreadyRunningPolicy.Always
    } else {
      // The destructured doNotAsk flag is only true if the user ticked the checkbox.
      val (result, doNotAsk) = showDialog()
      if (doNotAsk) {
        // Persisting works like this: a confirm becomes Always, and a cancel or any other close
        // becomes Never.
        val newValue = when (result) {
          AlertDialogActionType.Confirm -> StopAlreadyRunningPolicy.Always
          else -> StopAlreadyRunningPolicy.Never
        }
        // This writes to the project settings for this file address, so it affects later prompts
        // there.
        changeProject(key, dialog.fileAddress!!, newValue)
      }
      result == AlertDialogActionType.Confirm
    }
  }
}
