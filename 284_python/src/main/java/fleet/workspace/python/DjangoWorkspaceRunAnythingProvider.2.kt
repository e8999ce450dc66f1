package fleet.workspace.python

import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunAnythingProviderId
import fleet.workspace.run.api.WorkspaceRunAnythingProviderEntity

/**
 * Registers the Django provider entity under the fixed id "django", pairing that id with a new
 * provider instance.
 */
fun ContributionScope.createDjangoRunAnythingProvider() {
    new_(WorkspaceRunAnythingProviderEntity) {
        it.set(WorkspaceRunAnythingProviderEntity.idAttr, RunAnythingProviderId("django"))
        it.set(WorkspaceRunAnythingProviderEntity.providerAttr, DjangoWorkspaceRunAnythingProvider())
    }
}
