/*
 * Opens a new stack-trace document, seeded from the clipboard, in a tab of the given window. The
 * work runs as a saga in the contributor scope. It reads the clipboard, creates the document in a
 * change, then navigates to the document's location with the window's active bottom panel shown.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.document.location
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga

import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.text
import elnovia.windowManagement.extensions.windowManager

internal class TerminalMarkupCommonTerminalMarkupProducersClosure4x1(
  private val contributorScope: ContributionScope,
  private val window: Requirement<WindowEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(callbackScope: PerformScope) {
    contributorScope.contributorScope.saga {
      val clipboardText = windowManager().clipboard.text
      // Only clipboard contents of more than three lines are taken as the initial text
      val initialText = if (clipboardText != null && clipboardText.lines().size > 3) clipboardText else ""
      val doc = change(TerminalMarkupCommonTerminalMarkupProducersDocumentClosure4x1x1x1(initialText))

      val params = doc.location.toNavigationParams(tabName = "Stack Trace")
      navigate(params, ShowOpts(activePanel = callbackScope.getValue(window).bottomPanel.active, sourceView = callbackScope.getValue(window)))
    }
  }

}
