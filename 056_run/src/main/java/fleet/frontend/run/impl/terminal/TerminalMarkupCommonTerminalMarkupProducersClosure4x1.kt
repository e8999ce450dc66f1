/*
 * Action callback that opens a new stack-trace document, seeded from clipboard text when that text
 * has several lines. Invoking it starts a saga in the contributor scope. The saga reads the
 * clipboard, creates a shared document and a WithStackTraceEntity linked to it, then navigates to
 * that document. Both the window and the layout requirements are resolved from the PerformScope it
 * receives.
 */
package fleet.frontend.run.impl.terminal

import andel.text.Text
import fleet.common.document.location
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.createDocument
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.notifications.exceptions.WithStackTraceEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.kernel.shared
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.getText
import elnovia.windowManagement.extensions.windowManager

internal class TerminalMarkupCommonTerminalMarkupProducersClosure4x1(
  private val contributionScope: ContributionScope,
  private val window: Requirement<WindowEntity>,
  private val windowLayout: Requirement<FleetWindowLayoutEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    contributionScope.contributorScope.saga {
      // Clipboard text is only used as the initial content when it spans more than three lines
      val clipboard = windowManager().clipboard.getText().takeIf {
        // For example, "a\nb\nc\nd" has four lines and is kept, while "a\nb\nc" or a null
        // clipboard gives an empty string; a trailing newline counts as one more line.
        it?.lines()?.size?.let { it > 3 } == true
      }.orEmpty()

      // The document and the entity that refers to it are created in one change block, and the
      // block's result is the document used for navigation.
      val document = change {
        val data = shared {
          createDocument(Text.fromString(clipboard), true)
        }
        new(WithStackTraceEntity) {
          it.set(WithStackTraceEntity.documentAttr, data)
        }
        data
      }

      // The document opens under the title "Stack Trace" in the required main window, using the
      // panel taken from the layout's bottomPanel.active.
      navigate(
        document.location().toNavigationParams(name = "Stack Trace"),
        ShowOpts(
          mainWindowEntity = callback.getValue(window),
          panel = callback.getValue(windowLayout).bottomPanel.active
        )
      )
    }
  }
}
