/*
 * A no-argument function object that returns the Grazie cloud configuration when one is obtained,
 * and null otherwise.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.valueOrNull

internal object AiChatRequestAiWithChatHistoryConfigurationClosure2x1 : () -> GrazieCloudConfiguration? {
  override fun invoke(): GrazieCloudConfiguration? =
    obtainGrazieCloudConfiguration().valueOrNull()
}
