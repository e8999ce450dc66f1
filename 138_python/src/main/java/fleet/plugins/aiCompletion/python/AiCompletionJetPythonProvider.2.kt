package fleet.plugins.aiCompletion.python

import fleet.aiCompletion.frontend.ABStrategy
import fleet.aiCompletion.frontend.aiCompletion
import fleet.aiCompletion.frontend.debug.AiCompletionContextSettings
import fleet.aiCompletion.frontend.debug.AiCompletionProviderSettingsEntity
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import kotlin.time.Duration.Companion.milliseconds

/**
 * Registers the provider, its availability setting and a settings entity tied to that provider.
 */
fun ContributionScope.registerJetPythonProvider(abStrategy: ABStrategy? = null) {
  val provider = aiCompletion(::AiCompletionJetPythonProvider)

  settings {
    setting(AiCompletionJetPythonProvider.availabilitySetting)
  }

  // With no A/B strategy the default is IntersectionOverUnion, the same as the IoU arm; the when
  // is exhaustive over ABStrategy, so a new strategy must be mapped here.
  val defaultStrategy = when (abStrategy) {
    null -> PythonContextStrategy.IntersectionOverUnion
    ABStrategy.File -> PythonContextStrategy.File
    ABStrategy.IoU -> PythonContextStrategy.IntersectionOverUnion
    ABStrategy.FullLineRag -> PythonContextStrategy.FullLineRag
    ABStrategy.RecentFiles -> PythonContextStrategy.RecentFilesSnippets
  }

  new(AiCompletionProviderSettingsEntity) {
    it[AiCompletionProviderSettingsEntity.completionProviderAttr] = provider
    it[AiCompletionProviderSettingsEntity.checkApplicabilityAttr] = true
    it[AiCompletionProviderSettingsEntity.useControlModelAttr] = true
    // The strategy is stored by its enum name, so renaming a PythonContextStrategy constant
    // changes the stored value; 100 milliseconds is passed alongside it.
    it[AiCompletionProviderSettingsEntity.contextSettingsAttr] = AiCompletionContextSettings(
      defaultStrategy.name,
      100.milliseconds,
      null
    )
  }
}
