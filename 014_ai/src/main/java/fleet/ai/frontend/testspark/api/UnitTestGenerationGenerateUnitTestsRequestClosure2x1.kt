/*
 * A suspending function object that takes a coroutine scope and a Grazie cloud configuration and
 * returns a Flow of TestGenerationState, produced by an inner closure run through a Grazie client.
 */
package fleet.ai.frontend.testspark.api

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiReports
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class UnitTestGenerationGenerateUnitTestsRequestClosure2x1(
  private val history: List<AiChatMessage>,
  private val chatTab: AiAssistantTabEntity,
  private val reporter: AiReports.TestGeneration,
) : suspend (CoroutineScope, GrazieCloudConfiguration) -> Flow<TestGenerationState> {
  override suspend fun invoke(
    scope: CoroutineScope,
    config: GrazieCloudConfiguration,
  ): Flow<TestGenerationState> {
    // The captured history, chat tab and reporter go unchanged to the inner closure, which is
    // handed to withGrazieClient together with config.
    return withGrazieClient(config, UnitTestGenerationGenerateUnitTestsRequestClosure2x1x1(history, chatTab, reporter))
  }
}
