/*
 * Sets up the Edit Log tool view type in the right panel and returns an Open that builds one
 * rendered view.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder

internal object UndoActionsUndoDiagnosticActionsClosure : (ViewTypeBuilder<Unit>) -> Open<Unit> {
  /**
   * with makes the builder the receiver and returns its last expression, which is the Open below.
   */
  override fun invoke(viewType: ViewTypeBuilder<Unit>): Open<Unit> = with(viewType) {
    displayName = "Edit Log"
    defaultPosition = ToolPosition.RightPanel
    navigateAcrossTabGroups = true
    defaultLocation(UndoActionsUndoDiagnosticActionsClosure1x1)

    Open {
      View {
        Renderer(UndoActionsUndoDiagnosticActionsClosure1x2x1x1)
      }
    }
  }
}
