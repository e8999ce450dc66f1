/*
 * Registers the edit-log-history view type, keyed by Unit state, and adds a newline-escaping
 * string helper.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.builtins.serializer

fun ContributionScope.undoDiagnosticActions() {
  viewType(ViewTypeId("edit-log-history"), Unit.serializer(), UndoActionsUndoDiagnosticActionsClosure)
}

fun String.escapeNewLines(): String {
  // Example: "a", a line feed, then "b" displays as a\nb on a single line.
  return replace("\n", "\\n")
}
