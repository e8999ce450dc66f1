/*
 * Supplies Java code completion: it checks whether a request applies, builds either a one-line or
 * a multi-line completion task, and picks a context collection strategy by its name. Entry points
 * that need a file address return null when the request data has none. Providers, tasks and
 * strategies are built fresh on each call for the host that owns the file. The encoder is created
 * once and shared by both tasks and the FullLineRag strategy, while the package cache persists
 * across requests and is passed only to the combined strategy.
 */
package fleet.plugins.aiCompletion.java

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.FileStrategyConfiguration
import ai.grazie.code.features.common.completion.context.strategy.fileStrategy
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.code.features.completion.tasks.java.JavaAiOneLineCompletionTask
import ai.grazie.code.features.java.completion.context.providers.PsiJavaDeclarationsProvider
import ai.grazie.code.features.java.completion.context.providers.RegexJavaImportsProvider
import ai.grazie.code.features.java.completion.context.providers.RegexJavaPackageProvider
import ai.grazie.code.features.java.completion.context.strategy.JavaIouFileAndPackageAndImportedDeclarationsStrategyConfiguration
import ai.grazie.code.features.java.completion.context.strategy.javaIouFileAndPackageAndImportedDeclarationsStrategy
import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import ai.grazie.utils.SuspendLazy
import ai.grazie.utils.suspendLazy
import ai.grazie.utils.cache.Caching
import ai.grazie.utils.cache.SuspendableCache

import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetLocalLanguageProvider
import fleet.ai.frontend.providers.FleetLocalWorkspaceProvider
import fleet.ai.frontend.providers.FleetTextSearchProvider
import fleet.ai.frontend.providers.document.FleetLocalDocumentProvider
import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.AiCompletionProviderAvailability
import fleet.aiCompletion.frontend.applicableWithSetting
import fleet.aiCompletion.frontend.availabilitySetting
import fleet.aiCompletion.frontend.isSuitableForMultiline
import fleet.aiCompletion.frontend.code.directoryStrategy
import fleet.aiCompletion.frontend.code.fullLineRagStrategy
import fleet.aiCompletion.frontend.code.intersectionOverUnionStrategy
import fleet.aiCompletion.frontend.code.recentFilesSnippetsStrategy
import fleet.aiCompletion.frontend.code.OneLineAiCompletionCodeEngineTaskProvider
import fleet.aiCompletion.frontend.debug.getProviderSettings
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.workspace.document.LanguageId
import fleet.common.settings.SettingsKey
import fleet.language.java.javaId
import fleet.util.openmap.BoundedOpenMap

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope

class AiCompletionJetJavaProvider : OneLineAiCompletionCodeEngineTaskProvider() {
  /**
   * The encoder is built on the first suspending invoke and then reused by every task and strategy
   * this provider creates.
   */
  private val encoder: SuspendLazy<StarCoderTextEncoder> = suspendLazy { StarCoderTextEncoder() }
  /**
   * Lives as long as the provider, so package lookups made by the combined strategy carry over
   * from one completion request to the next.
   */
  private val packageCache: SuspendableCache<String, List<ProtocolPath>> = Caching.suspendable(500, 60000)

  override val priority: Int = 2
  override val name: String = "Jet Java"

  /**
   * The document, workspace and file-selection providers all target the file's host, and file
   * selection is rooted at the root of the file's path.
   */
  override suspend fun aiCompletionTask(data: BoundedOpenMap<AiCompletionData, Any>): AiCompletionTask<ProtocolPath>? {
    val fileAddress = data[AiCompletionData.FileAddress] ?: return null
    val documentProvider = FleetLocalDocumentProvider(fileAddress.hostId)
    val workspaceProvider = FleetLocalWorkspaceProvider(fileAddress.hostId)
    val fileSystemProvider = FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root)

    // Both task kinds receive the same providers and the same shared encoder, so only the
    // multiline check decides which one is returned.
    return if (isSuitableForMultiline(data)) {
      JavaAiMultiLineCompletionTask(documentProvider, workspaceProvider, fileSystemProvider, encoder.invoke())
    }
    else {
      JavaAiOneLineCompletionTask(documentProvider, workspaceProvider, fileSystemProvider, encoder.invoke())
    }
  }

  override suspend fun contextCollectionStrategy(data: BoundedOpenMap<AiCompletionData, Any>): ContextCollectionStrategy<ProtocolPath>? {
    val fileAddress = data[AiCompletionData.FileAddress] ?: return null

    // valueOf throws if the current strategy name matches no enum entry, and getContextStrategies
    // offers exactly those names; for example "Combined" is routed to the private builder below.
    return when (JavaContextStrategy.valueOf(currentContextStrategy())) {
      JavaContextStrategy.File -> fileStrategy(FileStrategyConfiguration())
      // The directory, RAG, intersection-over-union and recent-files strategies use the one-line
      // task's language list even when a multi-line task is chosen.
      JavaContextStrategy.Directory -> directoryStrategy(fileAddress, JavaAiOneLineCompletionTask.supportedLanguages)
      JavaContextStrategy.Combined -> javaIouFileAndPackageAndImportedDeclarationsStrategy(fileAddress)
      JavaContextStrategy.FullLineRag -> fullLineRagStrategy(fileAddress, JavaAiOneLineCompletionTask.supportedLanguages, encoder.invoke())
      JavaContextStrategy.IntersectionOverUnion -> intersectionOverUnionStrategy(fileAddress, JavaAiOneLineCompletionTask.supportedLanguages)
      JavaContextStrategy.RecentFilesSnippets -> recentFilesSnippetsStrategy(fileAddress, JavaAiOneLineCompletionTask.supportedLanguages)
    }
  }

  override fun applicableForLanguage(language: LanguageId?): Boolean = language == javaId

  /**
   * The language check comes first, then the debug settings override, and only then the
   * availability setting.
   */
  override fun applicable(data: BoundedOpenMap<AiCompletionData, Any>): Boolean {
    val language = (data[AiCompletionData.LanguageId])?.let { LanguageId(it) }
    if (!applicableForLanguage(language)) {
      return false
    }
    val settings = getProviderSettings(this)
    // When provider settings turn applicability checks off, the result is true even if the data
    // carries no file address.
    if (settings != null && !settings.checkApplicability) {
      return true
    }
    // Under the availability setting, the request also needs a file address, which both task and
    // strategy creation rely on.
    return applicableWithSetting(availabilitySetting) { data[AiCompletionData.FileAddress] != null }
  }

  /**
   * One document provider is shared by the PSI declarations, package and imports providers, so all
   * three read the same document source.
   */
  private suspend fun javaIouFileAndPackageAndImportedDeclarationsStrategy(fileAddress: FileAddress): ContextCollectionStrategy<ProtocolPath> {
    val documentProvider = FleetLocalDocumentProvider(fileAddress.hostId)
    // This resolves to the imported library function, which takes a different parameter list, so
    // it is not a recursive call.
    return javaIouFileAndPackageAndImportedDeclarationsStrategy(
      FleetLocalLanguageProvider,
      FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root),
      FleetFileSystemProvider.Read(fileAddress.hostId, fileAddress.path.root),
      documentProvider,
      FleetTextSearchProvider.Plain(fileAddress.hostId),
      FleetTextSearchProvider.Regex(fileAddress.hostId),
      FleetLocalWorkspaceProvider(fileAddress.hostId),
      FleetLocalWorkspaceProvider.FileSearch(fileAddress.hostId),
      PsiJavaDeclarationsProvider(documentProvider),
      RegexJavaPackageProvider(documentProvider),
      RegexJavaImportsProvider(documentProvider),
      packageCache,
      CoroutineScope(coroutineContext),
      JavaIouFileAndPackageAndImportedDeclarationsStrategyConfiguration(),
    )
  }

  /**
   * These names are the ones that valueOf in contextCollectionStrategy can parse.
   */
  override fun getContextStrategies(): List<String> = JavaContextStrategy.entries.map { it.name }

  companion object {
    /**
     * Inside the companion, javaClass is the companion's own class, and its declaringClass is the
     * outer class, so the key is built from "AiCompletionJetJavaProvider".
     */
    val availabilitySetting: SettingsKey<AiCompletionProviderAvailability> = availabilitySetting(javaClass.declaringClass.simpleName)
  }
}
