/*
 * Gives the cloud configuration when it can be obtained, and null instead of a failed result.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration

internal object AiProjectInDockerActionOpenWorkspaceInContainerClosure1x1x1x1x1x1 : () -> GrazieCloudConfiguration? {
  override fun invoke(): GrazieCloudConfiguration? = obtainGrazieCloudConfiguration().valueOrNull()
}
