package fleet.workspace.run.impl.alacritty

import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.AlacrittyTask
import fleet.workspace.run.api.RunTaskLauncher

internal fun ContributionScope.createAlacrittyLauncher() {
  new(AlacrittyLauncher) {
    it[RunTaskLauncher.typeAttr] = AlacrittyTask.TYPE
  }
}
