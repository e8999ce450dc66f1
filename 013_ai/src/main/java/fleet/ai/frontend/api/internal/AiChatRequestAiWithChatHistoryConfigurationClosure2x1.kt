/*
 * Returns the value of the cloud configuration result, or null when valueOrNull yields none.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration

internal object AiChatRequestAiWithChatHistoryConfigurationClosure2x1 : (() -> GrazieCloudConfiguration?) {

  override fun invoke(): GrazieCloudConfiguration? =
    obtainGrazieCloudConfiguration().valueOrNull()
}
