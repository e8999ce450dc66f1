/*
 * Returns the Grazie cloud configuration, unwrapped with valueOrNull, so callers receive either a
 * configuration or null.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration

internal object AiLocalProjectDeployActionLocalProjectDeployClosure4x2 : () -> GrazieCloudConfiguration? {
  override fun invoke(): GrazieCloudConfiguration? {
    return obtainGrazieCloudConfiguration().valueOrNull()
  }
}
