package fleet.aiCompletion.frontend

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import fleet.aiCompletion.frontend.debug.getProviderSettings
import fleet.api.workspace.document.LanguageId
import fleet.util.openmap.BoundedOpenMap

public interface AiCompletionProvider {
  public val priority: Int
  public val name: String

  /**
   * Not all providers support this, so the list may be empty.
   */
  public val contextStrategies: List<String>
    get() = emptyList()

  /**
   * The context strategy selected in the provider settings, if any.
   */
  public fun currentContextStrategy(): String? {
    // Returns null when the provider has no settings or no context settings.
    return getProviderSettings(this)?.contextSettings?.selectedContext
  }

  /**
   * Language is nullable; each provider decides whether an unknown language qualifies.
   */
  public fun applicableForLanguage(language: LanguageId?): Boolean
  public fun applicable(data: BoundedOpenMap<AiCompletionData, Any?>): Boolean
  /**
   * Suspends on the gateway call; null means no suggestion was produced.
   */
  public suspend fun complete(client: SuspendableAPIGatewayClient, data: BoundedOpenMap<AiCompletionData, Any?>): AiCompletionSuggestion?
  public fun update(data: BoundedOpenMap<AiCompletionData, Any?>, completion: AiCompletionSuggestion): AiCompletionSuggestion?
}
