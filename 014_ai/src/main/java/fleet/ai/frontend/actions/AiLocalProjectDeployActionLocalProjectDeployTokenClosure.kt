/*
 * Behaves like the other configuration closure: returns obtainGrazieCloudConfiguration's value
 * through valueOrNull, or null.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration

internal object AiLocalProjectDeployActionLocalProjectDeployTokenClosure : () -> GrazieCloudConfiguration? {
  override fun invoke(): GrazieCloudConfiguration? {
    return obtainGrazieCloudConfiguration().valueOrNull()
  }
}
