package fleet.ai.frontend.actions

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration

/**
 * Returns the cloud configuration, or null when obtaining it fails. Its body matches the
 * build-container closure.
 */
internal object AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceTokenClosure : Function0<GrazieCloudConfiguration?> {
  override fun invoke(): GrazieCloudConfiguration? {
    return obtainGrazieCloudConfiguration().valueOrNull()
  }
}
