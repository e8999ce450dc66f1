package fleet.maven.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunAnythingProviderId
import fleet.workspace.run.api.WorkspaceRunAnythingProviderEntity

fun ContributionScope.createMavenWorkspaceRunAnythingProvider() {
  // Registers Maven run-anything under the id "maven", pairing that id with a fresh provider
  // instance.
  new(WorkspaceRunAnythingProviderEntity) {
    it[WorkspaceRunAnythingProviderEntity.idAttr] = RunAnythingProviderId("maven")
    it[WorkspaceRunAnythingProviderEntity.providerAttr] = MavenWorkspaceRunAnythingProvider()
  }
}
