/*
 * Builds the default location for the edit-log view: it requires internal mode, adds the new and
 * jump actions to the builder, and then returns a location with an empty body.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder

internal object UndoActionsUndoDiagnosticActionsClosure1x1 : (DefaultLocationBuilder<Unit>) -> DefaultLocation<Unit> {
  override fun invoke(builder: DefaultLocationBuilder<Unit>): DefaultLocation<Unit> {
    builder.required(FleetDataKeys.internalMode)
    builder.defineNewAction()
    builder.defineJumpAction()
    return builder.DefaultLocation {

    }
  }
}
