package fleet.workspace.run.api.download

import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.DownloadRunTask
import fleet.workspace.run.api.RunTaskLauncher

fun ContributionScope.createDownloadExtensions() {
  new(DownloadLauncher) {
    it[RunTaskLauncher.typeAttr] = DownloadRunTask.TYPE
  }
}
