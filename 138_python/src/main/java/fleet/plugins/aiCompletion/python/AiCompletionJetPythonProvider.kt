/*
 * Supplies Python AI code completion. The provider builds a one-line or multi-line completion task
 * for a file, picks how surrounding context is gathered from the currently selected strategy name,
 * and decides whether a request applies to it. Both task kinds and the full-line RAG strategy
 * share one lazily loaded StarCoder encoder. The two import-based strategies share one search
 * cache. The registration function adds the provider to a contribution scope, registers its
 * availability setting, and creates its settings entity with a default context strategy derived
 * from an optional A/B strategy.
 */
package fleet.plugins.aiCompletion.python

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.fileStrategy
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.code.features.completion.tasks.python.PythonAiMultiLineCompletionTask
import ai.grazie.code.features.completion.tasks.python.PythonAiOneLineCompletionTask
import ai.grazie.code.features.python.completion.context.providers.PythonDeclarationsProvider
import ai.grazie.code.features.python.completion.context.providers.PythonImportsProvider
import ai.grazie.code.features.python.completion.context.strategy.pythonImportedModulesAndPackagesDeclarationsStrategy
import ai.grazie.code.features.python.completion.context.strategy.pythonImportedModulesAndPackagesStrategy
import ai.grazie.code.features.python.completion.providers.PsiPythonDeclarationsProvider
import ai.grazie.code.features.python.completion.providers.PsiPythonImportsProvider
import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import ai.grazie.utils.suspendLazy
import ai.grazie.utils.cache.Caching
import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetLocalWorkspaceProvider
import fleet.ai.frontend.providers.FleetLocalLanguageProvider
import fleet.ai.frontend.providers.document.FleetLocalDocumentProvider
import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.AiCompletionProviderAvailability
import fleet.aiCompletion.frontend.applicableWithSetting
import fleet.aiCompletion.frontend.availabilitySetting
import fleet.aiCompletion.frontend.code.OneLineAiCompletionCodeEngineTaskProvider
import fleet.aiCompletion.frontend.code.directoryStrategy
import fleet.aiCompletion.frontend.code.fullLineRagStrategy
import fleet.aiCompletion.frontend.code.intersectionOverUnionStrategy
import fleet.aiCompletion.frontend.code.recentFilesSnippetsStrategy
import fleet.aiCompletion.frontend.debug.getProviderSettings
import fleet.aiCompletion.frontend.isAtCompletablePosition
import fleet.aiCompletion.frontend.isSuitableForMultiline
import fleet.aiCompletion.frontend.jet.StarCoderLoader
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.workspace.document.LanguageId
import fleet.common.settings.SettingsKey
import fleet.util.openmap.BoundedOpenMap
import kotlin.time.Duration.Companion.milliseconds
import fleet.aiCompletion.frontend.ABStrategy
import fleet.aiCompletion.frontend.aiCompletion
import fleet.aiCompletion.frontend.debug.AiCompletionContextSettings
import fleet.aiCompletion.frontend.debug.AiCompletionProviderSettingsEntity
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope

class AiCompletionJetPythonProvider : OneLineAiCompletionCodeEngineTaskProvider() {

  companion object {
    /**
     * The key is built from the class's simple name, so renaming the class changes which stored
     * setting is read.
     */
    val availabilitySetting: SettingsKey<AiCompletionProviderAvailability> =
      availabilitySetting(AiCompletionJetPythonProvider::class.java.simpleName)
  }

  /**
   * Loaded on first use and then reused by every later call on this instance; suspendLazy lets the
   * load suspend instead of blocking the caller.
   */
  private val encoder = suspendLazy {
    StarCoderTextEncoder.load(StarCoderLoader)
  }

  /**
   * Held per provider instance, so name lookups from one request can be reused by later requests
   * of either import-based strategy.
   */
  private val searchCache =
    Caching.suspendable<PythonImportsProvider.ImportedQualifiedName, List<ProtocolPath>>(500, 60000)

  override val priority: Int = 2

  override val name: String = "Jet Python"

  /**
   * Returns null, and so builds no task, when the request has no file address. Every provider
   * below targets the file's host, and file system access is rooted at the root of the file's
   * path.
   */
  override suspend fun aiCompletionTask(data: BoundedOpenMap<AiCompletionData, Any?>): AiCompletionTask<ProtocolPath>? {
    val address = data.get(AiCompletionData.FileAddress) as FileAddress? ?: return null
    val documentProvider = FleetLocalDocumentProvider(address.hostId)
    val workspaceProvider = FleetLocalWorkspaceProvider(address.hostId)
    val fileSystemProvider = FleetFileSystemProvider.Select(address.hostId, address.path.root)

    // Requests suited to multiline get the multi-line task; all others fall through to the
    // one-line task, built from the same providers and encoder.
    if (data.isSuitableForMultiline())
      return PythonAiMultiLineCompletionTask(
        documentAccessProvider = documentProvider,
        workspaceAccessProvider = workspaceProvider,
        fileSystemProvider = fileSystemProvider,
        encoder = encoder(),
      )

    return PythonAiOneLineCompletionTask(
      documentAccessProvider = documentProvider,
      workspaceAccessProvider = workspaceProvider,
      fileSystemProvider = fileSystemProvider,
      encoder = encoder(),
    )
  }

  override suspend fun contextCollectionStrategy(data: BoundedOpenMap<AiCompletionData, Any?>): ContextCollectionStrategy<ProtocolPath>? {
    val address = data.get(AiCompletionData.FileAddress) as FileAddress? ?: return null

    // The name goes through valueOf, so a name that matches no PythonContextStrategy entry throws
    // IllegalArgumentException instead of returning null. Names from getContextStrategies always
    // match.
    return when (currentContextStrategy().let { PythonContextStrategy.valueOf(it) }) {
      PythonContextStrategy.File -> fileStrategy()
      // The generic strategies are limited to the one-line task's supported languages, even when
      // the task being served is multi-line.
      PythonContextStrategy.RecentFilesSnippets -> recentFilesSnippetsStrategy(address, PythonAiOneLineCompletionTask.supportedLanguages)
      PythonContextStrategy.IntersectionOverUnion -> intersectionOverUnionStrategy(address, PythonAiOneLineCompletionTask.supportedLanguages)
      PythonContextStrategy.FullLineRag -> fullLineRagStrategy(address, PythonAiOneLineCompletionTask.supportedLanguages, encoder())
      PythonContextStrategy.Directory -> directoryStrategy(address, PythonAiOneLineCompletionTask.supportedLanguages)
      PythonContextStrategy.Imports -> pythonImportedModulesAndPackagesStrategy(address)
      PythonContextStrategy.ImportedDeclarations -> pythonImportedModulesAndPackagesDeclarationsStrategy(address)
    }
  }

  /**
   * The match is exact and case-sensitive, so "python" does not apply; a null language never
   * applies.
   */
  override fun applicableForLanguage(language: LanguageId?): Boolean = language?.name == "Python"

  /**
   * The checks run in order: language first, then the debug override, then the availability
   * setting with its position condition.
   */
  override fun applicable(data: BoundedOpenMap<AiCompletionData, Any?>): Boolean {
    val languageId = (data.get(AiCompletionData.LanguageId) as String?)?.let { LanguageId(it) }
    if (!applicableForLanguage(languageId)) return false

    val providerSettings = getProviderSettings(this)

    // Debug settings can turn off the applicability check
    if (providerSettings != null) {
      // If debug settings exist and checkApplicability is off, any Python request is accepted,
      // even on an empty file or at a position that is not completable.
      if (!providerSettings.checkApplicability) return true
    }

    return applicableWithSetting(availabilitySetting) {
      // IsEmptyFile is compared with false, so a missing entry (null) makes the request
      // inapplicable rather than passing it.
      data.get(AiCompletionData.IsEmptyFile) == false && data.isAtCompletablePosition()
    }
  }

  override fun getContextStrategies(): List<String> {
    // These are exactly the names that valueOf in contextCollectionStrategy accepts.
    return PythonContextStrategy.entries.map { it.name }
  }

  /**
   * Collects declarations from the modules and packages the file imports, with a 100 ms timeout.
   * Both PSI providers share one document provider. The inner call resolves to the imported
   * top-level function of the same name, because this member takes only an address and cannot
   * match the named arguments.
   */
  private fun pythonImportedModulesAndPackagesDeclarationsStrategy(address: FileAddress): ContextCollectionStrategy<ProtocolPath> {
    val documentProvider = FleetLocalDocumentProvider(address.hostId)
    return pythonImportedModulesAndPackagesDeclarationsStrategy(
      declarationOptions = PythonDeclarationsProvider.DeclarationOptions(),
      languageById = FleetLocalLanguageProvider,
      fileAccessProvider = FleetFileSystemProvider.Select(address.hostId, address.path.root),
      fileContentReader = FleetFileSystemProvider.Read(address.hostId, address.path.root),
      documentProvider = documentProvider,
      workspaceProvider = FleetLocalWorkspaceProvider(address.hostId),
      fileSearchService = FleetLocalWorkspaceProvider.FileSearch(address.hostId),
      importsProvider = PsiPythonImportsProvider(documentProvider),
      declarationsProvider = PsiPythonDeclarationsProvider(documentProvider),
      searchCache = searchCache,
      timeout = 100.milliseconds,
    )
  }

  /**
   * Same wiring as the declarations variant, but without declaration options or a declarations
   * provider, so only the imported modules and packages are gathered. It also shares the
   * searchCache with that variant.
   */
  private fun pythonImportedModulesAndPackagesStrategy(address: FileAddress): ContextCollectionStrategy<ProtocolPath> {
    val documentProvider = FleetLocalDocumentProvider(address.hostId)
    return pythonImportedModulesAndPackagesStrategy(
      languageById = FleetLocalLanguageProvider,
      fileAccessProvider = FleetFileSystemProvider.Select(address.hostId, address.path.root),
      fileContentReader = FleetFileSystemProvider.Read(address.hostId, address.path.root),
      documentProvider = documentProvider,
      workspaceProvider = FleetLocalWorkspaceProvider(address.hostId),
      fileSearchService = FleetLocalWorkspaceProvider.FileSearch(address.hostId),
      importsProvider = PsiPythonImportsProvider(documentProvider),
      searchCache = searchCache,
      timeout = 100.milliseconds,
    )
  }

}

/**
 * Registers the provider, adds its availability setting, and stores its default settings. When
 * abStrategy is null, the defaults match an IoU experiment.
 */
fun ContributionScope.registerJetPythonProvider(abStrategy: ABStrategy? = null) {
  val provider = aiCompletion(::AiCompletionJetPythonProvider)

  settings {
    setting(AiCompletionJetPythonProvider.availabilitySetting)
  }

  val defaultStrategy = when (abStrategy) {
    null -> PythonContextStrategy.IntersectionOverUnion
    ABStrategy.File -> PythonContextStrategy.File
    ABStrategy.IoU -> PythonContextStrategy.IntersectionOverUnion
    ABStrategy.FullLineRag -> PythonContextStrategy.FullLineRag
    ABStrategy.RecentFiles -> PythonContextStrategy.RecentFilesSnippets
  }

  // Applicability checks and the control model start on, so debug settings never bypass
  // applicability by default. Context settings carry the chosen strategy's name, which later feeds
  // valueOf, and a 100 ms duration.
  new(AiCompletionProviderSettingsEntity) {
    it[AiCompletionProviderSettingsEntity.completionProviderAttr] = provider
    it[AiCompletionProviderSettingsEntity.checkApplicabilityAttr] = true
    it[AiCompletionProviderSettingsEntity.useControlModelAttr] = true
    it[AiCompletionProviderSettingsEntity.contextSettingsAttr] = AiCompletionContextSettings(
      defaultStrategy.name,
      100.milliseconds,
      null
    )
  }
}
