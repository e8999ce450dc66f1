/*
 * Handles adding a generated test suite to an existing file. It opens a file chooser in the last
 * focused window; on confirm it passes the chosen file to appendTextInFile with the suite code
 * after a newline, calls logTestGeneration with AddToExisting and returns CLOSE.
 */
package fleet.ai.frontend.testspark.api

import fleet.ai.frontend.api.internal.AiReports
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.lastFocusedWindow
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope

internal class RenderAdditionalActionsMenuMenuItemsClosure1x1(
  private val testSuiteCode: String,
  private val testSuiteEntityId: UID,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Read once before the dialog opens, so the chooser is tied to whichever window had focus when
    // the action ran.
    val lastFocusedWindow = lastFocusedWindow()

    // The chooser picks one file.
    showOpenDialog(
      lastFocusedWindow,
      onConfirm = {
        appendTextInFile(it, "\n$testSuiteCode")
        logTestGeneration(testSuiteEntityId, AiReports.AiTestGenerationAcceptType.AddToExisting)
        ConfirmDialogCommand.CLOSE
      }
    )
  }
}
