package fleet.aiCompletion.frontend.debug

import fleet.frontend.clipboard.putToClipboard

import elnovia.model.PerformScope
import elnovia.windowManagement.api.WindowManager

/**
 * The copy shortcut of a history row: puts [text] on the clipboard of [windowManager].
 */
internal class AiCompletionExecutionComponentsWithCopyActionClosure1x1x1(
  private val windowManager: WindowManager,
  private val text: String,
) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    windowManager.putToClipboard(text)
  }
}
