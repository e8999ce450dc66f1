/*
 * Registers CurrentShipTerminalPreprocessor as a new contribution when this ContributionScope
 * extension runs.
 */
package fleet.frontend.run.api.terminal

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.currentShipTerminalPreprocessor() {
  new(CurrentShipTerminalPreprocessor::class)
}
