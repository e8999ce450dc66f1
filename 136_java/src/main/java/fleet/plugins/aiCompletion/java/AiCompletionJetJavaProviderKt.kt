/*
 * Registers the Java AI completion provider in a contribution scope. It creates the provider,
 * exposes its availability setting, maps an optional A/B strategy to a Java context strategy, and
 * stores both in a new provider settings entity.
 */
package fleet.plugins.aiCompletion.java

import fleet.aiCompletion.frontend.ABStrategy
import fleet.aiCompletion.frontend.aiCompletion
import fleet.aiCompletion.frontend.debug.AiCompletionContextSettings
import fleet.aiCompletion.frontend.debug.AiCompletionProviderSettingsEntity
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import kotlin.time.Duration.Companion.milliseconds

public fun ContributionScope.registerJetJavaProvider(abStrategy: ABStrategy? = null) {
  val provider = aiCompletion(::AiCompletionJetJavaProvider)
  settings {
    setting(AiCompletionJetJavaProvider.availabilitySetting)
  }
  // A null strategy gets the same IntersectionOverUnion choice as IoU.
  val defaultStrategy = when (abStrategy) {
    null -> JavaContextStrategy.IntersectionOverUnion
    ABStrategy.File -> JavaContextStrategy.File
    ABStrategy.IoU -> JavaContextStrategy.IntersectionOverUnion
    ABStrategy.FullLineRag -> JavaContextStrategy.FullLineRag
    ABStrategy.RecentFiles -> JavaContextStrategy.RecentFilesSnippets
  }
  new(AiCompletionProviderSettingsEntity) {
    it[AiCompletionProviderSettingsEntity.completionProviderAttr] = provider
    it[AiCompletionProviderSettingsEntity.checkApplicabilityAttr] = true
    it[AiCompletionProviderSettingsEntity.useControlModelAttr] = true
    // The context strategy is stored by its name string. Context gathering gets a 100 ms timeout,
    // and no limit is set.
    it[AiCompletionProviderSettingsEntity.contextSettingsAttr] = AiCompletionContextSettings(
      selectedContext = defaultStrategy.name,
      contextTimeout = 100.milliseconds,
      contextLimit = null,
    )
  }
}
