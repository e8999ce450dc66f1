package fleet.aiCompletion.frontend

import fleet.ai.frontend.reporting.AiPromptReports
import fleet.api.Os
import fleet.common.log
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.actions.ActionsReports
import fleet.kernel.plugins.ContributionScope
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll

fun ContributionScope.aiCompletion(aiCompletionProviderFactory: () -> AiCompletionProvider): AiCompletionProviderEntity {
  return new(AiCompletionProviderEntity) {
    it[AiCompletionProviderEntity.providerAttr] = aiCompletionProviderFactory()
  }
}

/**
 * Reports the empty response twice: as an ML outcome and as a usage event that carries the request
 * and raw completion.
 */
fun reportEmptyCompletion(context: AICompletionContext,
                          provider: AiCompletionReports.CompletionProvider,
                          languageId: String?,
                          request: String?,
                          rawCompletion: String?) {
  MLCompletionReports.reportMLData(MLCompletionReports.CompletionOutcome.EmptyResponse, provider, context)
  AiCompletionReports.emptyCompletionEvent.log(FieldValue(AiCompletionReports.providerField, provider),
                                               FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
                                               FieldValue(AiPromptReports.requestField, request),
                                               FieldValue(AiPromptReports.responseField, rawCompletion))
}

/**
 * One key per provider name; the default EnabledConditionally defers to each provider's own
 * condition in applicableWithSetting, and the key is stored only locally.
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
  // The when is exhaustive over the availability values, so adding a new value fails compilation
  // here until it is handled.
  return when (querySettingsKey(key)) {
    AiCompletionProviderAvailability.Enabled -> true
    AiCompletionProviderAvailability.Disabled -> false
    // The condition is evaluated lazily, only when the setting is left at its default, so an
    // explicit Enabled or Disabled skips any cost of checking it.
    AiCompletionProviderAvailability.EnabledConditionally -> condition()
  }
}
