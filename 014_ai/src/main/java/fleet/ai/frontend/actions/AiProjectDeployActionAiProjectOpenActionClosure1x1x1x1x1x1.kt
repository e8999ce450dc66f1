package fleet.ai.frontend.actions

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration

/**
 * Provides the current Grazie cloud configuration, or null when it can't be obtained.
 */
internal object AiProjectDeployActionAiProjectOpenActionClosure1x1x1x1x1x1 : () -> GrazieCloudConfiguration? {
  /**
   * Any failure to obtain the configuration is turned into null rather than propagated to the
   * caller.
   */
  override operator fun invoke(): GrazieCloudConfiguration? {
    return obtainGrazieCloudConfiguration().valueOrNull()
  }
}
