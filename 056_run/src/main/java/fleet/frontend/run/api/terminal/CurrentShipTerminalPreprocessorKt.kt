/*
 * Contributes a CurrentShipTerminalPreprocessor by creating a RunTerminalPreprocessorEntity that
 * holds it in its preprocessor attribute.
 */
@file:JvmName("CurrentShipTerminalPreprocessorKt")

package fleet.frontend.run.api.terminal

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.currentShipTerminalPreprocessor() {
  new(RunTerminalPreprocessorEntity) { e ->
    e[RunTerminalPreprocessorEntity.preprocessorAttr] = CurrentShipTerminalPreprocessor()
  }
}
