/*
 * Registers a new GoOnTheFlyFormatter as an on-the-fly formatter within a plugin's contribution
 * scope.
 */
@file:JvmName("GoOnTheFlyFormatterKt")

package fleet.go.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.util.logging.KLoggers
import fleet.workspace.code.formatter.onTheFlyFormatter

fun ContributionScope.registerGoOnTheFlyFormatter() {
  onTheFlyFormatter(GoOnTheFlyFormatter())
}
