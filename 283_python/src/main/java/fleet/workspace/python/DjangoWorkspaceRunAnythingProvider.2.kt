/*
 * Creates a DjangoWorkspaceRunAnythingProvider within this contribution scope and gives it the
 * "django" provider id.
 */
package fleet.workspace.python

import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunAnythingProviderId

fun ContributionScope.createDjangoRunAnythingProvider() {
  new(DjangoWorkspaceRunAnythingProvider::class) {
    id = RunAnythingProviderId("django")
  }
}
