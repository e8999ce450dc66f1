package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration

/**
 * Supplies the Grazie cloud configuration, or null when it cannot be obtained.
 * */
internal object AiProjectGenerationCreateAgentClosure2 : () -> GrazieCloudConfiguration? {
  override fun invoke(): GrazieCloudConfiguration? {
    // A failed lookup yields null instead of throwing, so callers must handle a missing
    // configuration.
    return obtainGrazieCloudConfiguration().valueOrNull()
  }
}
