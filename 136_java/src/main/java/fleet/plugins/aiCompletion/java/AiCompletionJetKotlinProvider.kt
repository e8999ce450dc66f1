package fleet.plugins.aiCompletion.java

import fleet.aiCompletion.frontend.ABStrategy
import fleet.aiCompletion.frontend.aiCompletion
import fleet.aiCompletion.frontend.debug.AiCompletionContextSettings
import fleet.aiCompletion.frontend.debug.AiCompletionProviderSettingsEntity
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope

import kotlin.time.Duration.Companion.milliseconds

/**
 * With no A/B strategy given, the provider defaults to intersection-over-union context.
 */
fun ContributionScope.registerJetKotlinProvider(
  abStrategy: ABStrategy? = null,
) {
  val provider = aiCompletion(::AiCompletionJetKotlinProvider)

  settings {
    setting(AiCompletionJetKotlinProvider.availabilitySetting)
  }

  // Exhaustive over ABStrategy, so adding a new A/B value fails compilation here until it is
  // mapped.
  val defaultStrategy = when (abStrategy) {
    null -> KotlinContextStrategy.IntersectionOverUnion
    ABStrategy.File -> KotlinContextStrategy.File
    ABStrategy.FullLineRag -> KotlinContextStrategy.FullLineRag
    ABStrategy.IoU -> KotlinContextStrategy.IntersectionOverUnion
    ABStrategy.RecentFiles -> KotlinContextStrategy.RecentFilesSnippets
  }

  new(AiCompletionProviderSettingsEntity) {
    it[AiCompletionProviderSettingsEntity.completionProviderAttr] = provider
    it[AiCompletionProviderSettingsEntity.checkApplicabilityAttr] = true
    it[AiCompletionProviderSettingsEntity.useControlModelAttr] = true
    // The strategy is stored by enum name, so renaming a KotlinContextStrategy constant changes
    // the stored setting value.
    it[AiCompletionProviderSettingsEntity.contextSettingsAttr] = AiCompletionContextSettings(
      defaultStrategy.name,
      100.milliseconds,
      null
    )
  }
}
