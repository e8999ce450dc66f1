/*
 * Fetches the cloud configuration on each call and returns it through valueOrNull, so callers must
 * handle null.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration

internal object AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure4x2 : Function0<GrazieCloudConfiguration?> {
  override fun invoke(): GrazieCloudConfiguration? {
    return obtainGrazieCloudConfiguration().valueOrNull()
  }
}
