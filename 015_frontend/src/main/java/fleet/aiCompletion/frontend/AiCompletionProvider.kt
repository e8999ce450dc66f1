/*
 * Defines the contract every AI completion provider fulfils, plus helpers around it. aiCompletion
 * stores a provider from a factory as the transient attribute of a new entity. availabilitySetting
 * gives each provider name its own local availability setting. applicableWithSetting turns that
 * setting into a yes or no, running the provider's own condition only in the conditional state.
 * reportEmptyCompletion sends an empty-response outcome to two reporting channels.
 */
package fleet.aiCompletion.frontend

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import fleet.ai.frontend.reporting.AiPromptReports
import fleet.aiCompletion.frontend.debug.getProviderSettings
import fleet.api.Os
import fleet.api.workspace.document.LanguageId
import fleet.common.logVararg
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.actions.ActionsReports
import fleet.kernel.plugins.ContributionScope
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll
import fleet.util.openmap.BoundedOpenMap

public interface AiCompletionProvider {
  public val priority: Int
  public val name: String

  /**
   * The names of the context strategies a user can choose from. Not all providers support this, so
   * the list may be empty.
   */
  public fun getContextStrategies(): List<String> = emptyList()

  /**
   * The context strategy selected in the provider settings, if any.
   */
  public fun currentContextStrategy(): String? {
    // Gives null when the provider has no settings or no context settings, so callers must handle
    // an unselected strategy.
    return getProviderSettings(this)?.contextSettings?.selectedContext
  }

  public fun applicableForLanguage(language: LanguageId?): Boolean
  public fun applicable(data: BoundedOpenMap<AiCompletionData, Any?>): Boolean
  public suspend fun complete(client: SuspendableAPIGatewayClient, data: BoundedOpenMap<AiCompletionData, Any?>): AiCompletionSuggestion?
  public fun update(data: BoundedOpenMap<AiCompletionData, Any?>, completion: AiCompletionSuggestion): AiCompletionSuggestion?
}

/** [AiCompletionProvider.getContextStrategies], read as a property. */
val AiCompletionProvider.contextStrategies: List<String>
  get() = getContextStrategies()

/**
 * The factory is called once, inside the new block, and its result fills the required providerAttr
 * of the created entity.
 */
fun ContributionScope.aiCompletion(aiCompletionProviderFactory: () -> AiCompletionProvider): AiCompletionProviderEntity {
  return new(AiCompletionProviderEntity) {
    it[AiCompletionProviderEntity.providerAttr] = aiCompletionProviderFactory()
  }
}

fun reportEmptyCompletion(context: AICompletionContext,
                          provider: AiCompletionReports.CompletionProvider,
                          languageId: String?,
                          request: String?,
                          rawCompletion: String?) {
  // ML data is reported first and the event log second, and languageId, request and rawCompletion
  // are passed on even when null.
  MLCompletionReports.reportMLData(MLCompletionReports.CompletionOutcome.EmptyResponse, provider, context)
  AiCompletionReports.emptyCompletionEvent.logVararg(FieldValue(AiCompletionReports.providerField, provider),
                                               FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
                                               FieldValue(AiPromptReports.requestField, request),
                                               FieldValue(AiPromptReports.responseField, rawCompletion))
}

/**
 * For providerName "foo" the key is "aiCompletion.foo.availability". The default
 * EnabledConditionally lets the provider's condition decide until the user picks otherwise, and
 * the value is stored only locally, on every OS.
 */
fun availabilitySetting(providerName: String): SettingsKey<AiCompletionProviderAvailability> = SettingsKey(
  key = "aiCompletion.${providerName}.availability",
  defaultValue = AiCompletionProviderAvailability.EnabledConditionally,
  supportContexts = true,
  locations = enumSetOf(SettingsLocation.LOCAL),
  operatingSystems = enumSetOfAll<Os>()
)

fun applicableWithSetting(key: SettingsKey<AiCompletionProviderAvailability>,
                          condition: () -> Boolean): Boolean {
  // The when covers all three enum values, and condition is invoked only for EnabledConditionally,
  // so it costs nothing when the user forced the state.
  return when (querySettingsKey(key)) {
    AiCompletionProviderAvailability.Enabled -> true
    AiCompletionProviderAvailability.Disabled -> false
    AiCompletionProviderAvailability.EnabledConditionally -> condition()
  }
}
