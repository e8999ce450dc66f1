/*
 * Provides a one-line AI completion provider that builds a completion task and a
 * context-collection strategy for the file named in the completion data, and registers the
 * provider together with its settings. The applicable method decides when the provider runs. If
 * the provider settings explicitly turn the applicability check off, every other check is skipped.
 * Otherwise the beta setting must be on, the file's language must be in fineTunedLanguages, the
 * file must be non-empty, and the caret must be at a completable position. The task and the
 * full-line RAG strategy share one StarCoder encoder.
 */
package fleet.aiCompletion.frontend.jet

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.fileStrategy
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.code.features.completion.tasks.JetAllAiOneLineCompletionTask
import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import ai.grazie.utils.suspendLazy

import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetGlobalLanguageProvider
import fleet.ai.frontend.providers.FleetLocalWorkspaceProvider
import fleet.ai.frontend.providers.document.FleetLocalDocumentProvider
import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.isAtCompletablePosition
import fleet.aiCompletion.frontend.code.OneLineAiCompletionCodeEngineTaskProvider
import fleet.aiCompletion.frontend.code.directoryStrategy
import fleet.aiCompletion.frontend.code.fullLineRagStrategy
import fleet.aiCompletion.frontend.code.intersectionOverUnionStrategy
import fleet.aiCompletion.frontend.code.recentFilesSnippetsStrategy
import fleet.aiCompletion.frontend.debug.getProviderSettings
import fleet.api.ProtocolPath
import fleet.api.workspace.document.LanguageId
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.util.enumSetOf
import fleet.util.openmap.BoundedOpenMap
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageSet
import fleet.aiCompletion.frontend.aiCompletion
import fleet.aiCompletion.frontend.debug.AiCompletionContextSettings
import fleet.aiCompletion.frontend.debug.AiCompletionProviderSettingsEntity
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import kotlin.time.Duration.Companion.milliseconds

class AiCompletionJetAllProvider : OneLineAiCompletionCodeEngineTaskProvider() {
  /**
   * The encoder is loaded on first use and then reused by aiCompletionTask and by the FullLineRag
   * strategy.
   */
  private val encoder = suspendLazy { StarCoderTextEncoder.load(StarCoderLoader) }

  override val priority: Int = 3
  override val name: String = "Jet All"

  companion object {
    /**
     * A local-only, context-aware switch that is off by default; while it is off, applicable
     * returns false unless the applicability checks are turned off.
     */
    val enabledSetting: SettingsKey<Boolean> =
      SettingsKey(key = "aiCompletion.languagesInBeta.enabled", defaultValue = false, supportContexts = true,
                  locations = enumSetOf(SettingsLocation.LOCAL))
  }

  /**
   * Returns null when the data has no FileAddress; every provider built here is bound to that
   * address's host.
   */
  override suspend fun aiCompletionTask(data: BoundedOpenMap<AiCompletionData, Any?>): AiCompletionTask<ProtocolPath>? {
    return data.get(AiCompletionData.FileAddress)?.let { fileAddress ->
      val documentProvider = FleetLocalDocumentProvider(fileAddress.hostId)
      val workspaceProvider = FleetLocalWorkspaceProvider(fileAddress.hostId)
      val fileSystemProvider = FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root)
      val textEncoder = encoder()
      // The task receives supportedLanguages, which allows any language; narrowing to
      // fineTunedLanguages happens only in applicable.
      JetAllAiOneLineCompletionTask(documentProvider, workspaceProvider, fileSystemProvider, textEncoder, supportedLanguages)
    }
  }

  override suspend fun contextCollectionStrategy(data: BoundedOpenMap<AiCompletionData, Any?>): ContextCollectionStrategy<ProtocolPath>? {
    return data.get(AiCompletionData.FileAddress)?.let { fileAddress ->
      val currentStrategy = ContextStrategy.valueOf(currentContextStrategy())
      val languageId = FleetGlobalLanguageProvider.language(fileAddress)
      // This is the first known completion set that contains the file's language, or a set of only
      // that language; every strategy except File receives it.
      val casToken = languageId.findCompletionLanguageSet()
      when (currentStrategy) {
        ContextStrategy.Directory -> directoryStrategy(fileAddress, casToken)
        ContextStrategy.File -> fileStrategy()
        ContextStrategy.FullLineRag -> fullLineRagStrategy(fileAddress, casToken, encoder())
        ContextStrategy.IntersectionOverUnion -> intersectionOverUnionStrategy(fileAddress, casToken)
        ContextStrategy.RecentFilesSnippets -> recentFilesSnippetsStrategy(fileAddress, casToken)
      }
    }
  }

  /**
   * Accepts any language, including null, because language filtering is done in applicable
   * instead.
   */
  override fun applicableForLanguage(language: LanguageId?): Boolean = true

  override fun applicable(data: BoundedOpenMap<AiCompletionData, Any?>): Boolean {
    val providerSettings = getProviderSettings()

    // A missing settings entity gives null, which does not equal false, so the checks continue;
    // only an explicit false skips all of them.
    if (providerSettings?.checkApplicability == false)
      return true

    if (!querySettingsKey(enabledSetting))
      return false

    val languageId = data.get(AiCompletionData.LanguageId)?.let { unwrappedLanguageId ->
      LanguageId(unwrappedLanguageId)
    } ?: return false

    // For example, a LanguageId of "Kotlin" is not in the list, so the provider is rejected at
    // this point.
    if (!fineTunedLanguages.contains(languageId)) {
      return false
    }

    // A null IsEmptyFile does not equal false, so a file whose emptiness is unknown is rejected as
    // well.
    return data.get(AiCompletionData.IsEmptyFile) == false && data.isAtCompletablePosition
  }

  /**
   * Returns the enum entry names in declaration order, which are the strings that
   * contextCollectionStrategy parses back with valueOf.
   */
  override fun getContextStrategies(): List<String> = ContextStrategy.entries.map { it.name }
}

/**
 * These are the languages for which applicable can return true while the checks are enabled.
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

fun ContributionScope.registerJetAllProvider() {
  // Registers the provider and keeps the resulting entity so the settings entity below can link to
  // it.
  val providerEntity = aiCompletion {
    AiCompletionJetAllProvider()
  }

  settings {
    setting(AiCompletionJetAllProvider.enabledSetting)
  }

  // The settings entity starts with checks on, the control model on, and IntersectionOverUnion as
  // its context strategy.
  val defaultStrategy = ContextStrategy.IntersectionOverUnion
  new(AiCompletionProviderSettingsEntity) {
    it[AiCompletionProviderSettingsEntity.completionProviderAttr] = providerEntity
    it[AiCompletionProviderSettingsEntity.checkApplicabilityAttr] = true
    it[AiCompletionProviderSettingsEntity.useControlModelAttr] = true
    // The strategy is stored by name to match the valueOf parsing in contextCollectionStrategy.
    it[AiCompletionProviderSettingsEntity.contextSettingsAttr] = AiCompletionContextSettings(
      defaultStrategy.name,
      100.milliseconds,
      null,
    )
  }
}

/**
 * findCompletionLanguageSet searches these sets in this order, so an earlier set wins when a
 * language belongs to several.
 */
private val allKnownCompletionLanguageSets: List<LanguageSet> = LanguageSet.Completion.Jet.run {
  listOf(CPP, CSS, CSharp, Go, Groovy, HCL, HTML, JSON, Java, JavaScript, Jupyter, Kotlin, Markdown, PHP, Python, Ruby, Rust, Scala, Shell, Swift, TOML, TypeScript, XML, YAML)
}

// Falls back to a set containing only this language when no known completion set covers it.
internal fun Language.findCompletionLanguageSet(): LanguageSet {
  return allKnownCompletionLanguageSets.firstOrNull { this in it } ?: LanguageSet.of(this)
}
