package fleet.aiCompletion.frontend.jet

import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageSet

import fleet.aiCompletion.frontend.aiCompletion
import fleet.aiCompletion.frontend.debug.AiCompletionContextSettings
import fleet.aiCompletion.frontend.debug.AiCompletionProviderSettingsEntity
import fleet.api.workspace.document.LanguageId
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope

import kotlin.time.Duration.Companion.milliseconds

/**
 * Entries are matched by exact id string, so spelling and case must match the ids editors report,
 * including textmate scopes such as the hcl entry with its mime suffix.
 */
internal val fineTunedLanguages : List<LanguageId> = listOf(
  LanguageId("C/C++"),
  LanguageId("C#"),
  LanguageId("Go"),
  LanguageId("Rust"),
  LanguageId("PHP"),
  LanguageId("Requirements"),
  LanguageId("textmate:source.ruby"),
  LanguageId("JS"),
  LanguageId("TypeScript"),
  LanguageId("Shell"),
  LanguageId("textmate:source.batchfile"),
  LanguageId("CSS"),
  LanguageId("HTML"),
  LanguageId("textmate:source.sql"),
  LanguageId("textmate:source.dockerfile"),
  LanguageId("textmate:source.makefile"),
  LanguageId("textmate:source.cmake"),
  LanguageId("textmate:source.rst"),
  LanguageId("Markdown"),
  LanguageId("YAML"),
  LanguageId("textmate:text.tex"),
  LanguageId("textmate:text.latex"),
  LanguageId("textmate:source.powershell"),
  LanguageId("textmate:source.asp.vb.net"),
  LanguageId("textmate:source.fsharp"),
  LanguageId("swift"),
  LanguageId("JSX"),
  LanguageId("LESS"),
  LanguageId("SASS"),
  LanguageId("SCSS"),
  LanguageId("TOML"),
  LanguageId("Vue"),
  LanguageId("textmate:source.r"),
  LanguageId("textmate:source.hcl:text/hcl"),
)

internal val supportedLanguages : LanguageSet.Any = LanguageSet.Any

/**
 * Registers the provider, exposes its enabled setting, and creates its settings entity pointing at
 * the provider entity.
 */
fun ContributionScope.registerJetAllProvider() {
  val providerEntity = aiCompletion {
    AiCompletionJetAllProvider()
  }

  settings {
    setting(AiCompletionJetAllProvider.enabledSetting)
  }

  // The strategy is stored by name in the context settings, so renaming the enum constant changes
  // the persisted value.
  val defaultStrategy = ContextStrategy.IntersectionOverUnion
  new(AiCompletionProviderSettingsEntity) {
    it[AiCompletionProviderSettingsEntity.completionProviderAttr] = providerEntity
    it[AiCompletionProviderSettingsEntity.checkApplicabilityAttr] = true
    it[AiCompletionProviderSettingsEntity.useControlModelAttr] = true
    // Context gathering is given 100 ms; the third argument is left null.
    it[AiCompletionProviderSettingsEntity.contextSettingsAttr] = AiCompletionContextSettings(
      defaultStrategy.name,
      100.milliseconds,
      null,
    )
  }
}

/**
 * The list is searched in order, so a language covered by more than one set resolves to the
 * earliest set listed; reordering changes which set a language gets.
 */
private val allKnownCompletionLanguageSets: List<LanguageSet> = LanguageSet.Completion.Jet.run {
  listOf(CPP, CSS, CSharp, Go, Groovy, HCL, HTML, JSON, Java, JavaScript, Jupyter, Kotlin, Markdown, PHP, Python, Ruby, Rust, Scala, Shell, Swift, TOML, TypeScript, XML, YAML)
}

// Falls back to a set containing only this language when no known completion set covers it.
internal fun Language.findCompletionLanguageSet(): LanguageSet {
  return allKnownCompletionLanguageSets.firstOrNull { this in it } ?: LanguageSet.of(this)
}
