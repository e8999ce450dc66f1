/*
 * Registers a CommandLineLauncher entity whose RunTaskLauncher type attribute is set to
 * CommandLineTask.TYPE.
 */
package fleet.workspace.run.impl

import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.CommandLineTask
import fleet.workspace.run.api.RunTaskLauncher

internal fun ContributionScope.createCommandLineLauncher() {
  new(CommandLineLauncher) {
    it[RunTaskLauncher.typeAttr] = CommandLineTask.TYPE
  }
}
