/*
 * Supplies Java inline AI completion: it decides whether a completion request applies, builds the
 * completion task, and picks how surrounding code context is gathered. Each request arrives as a
 * bounded open map of completion data. The file address in that map selects document, workspace
 * and file-system providers for the file's host, and a missing address yields no task and no
 * strategy. One lazily created StarCoder encoder is shared by both task kinds and by the full-line
 * RAG strategy.
 */
package fleet.plugins.aiCompletion.java

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.fileStrategy
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.code.features.completion.tasks.java.JavaAiOneLineCompletionTask
import ai.grazie.code.features.java.completion.context.providers.PsiJavaDeclarationsProvider
import ai.grazie.code.features.java.completion.context.providers.RegexJavaImportsProvider
import ai.grazie.code.features.java.completion.context.providers.RegexJavaPackageProvider
import ai.grazie.code.features.java.completion.context.strategy.javaIouFileAndPackageAndImportedDeclarationsStrategy
import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import ai.grazie.utils.suspendLazy
import ai.grazie.utils.cache.Caching

import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetLocalLanguageProvider
import fleet.ai.frontend.providers.FleetLocalWorkspaceProvider
import fleet.ai.frontend.providers.FleetTextSearchProvider
import fleet.ai.frontend.providers.document.FleetLocalDocumentProvider
import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.AiCompletionProviderAvailability
import fleet.aiCompletion.frontend.availabilitySetting
import fleet.aiCompletion.frontend.applicableWithSetting
import fleet.aiCompletion.frontend.isAtCompletablePosition
import fleet.aiCompletion.frontend.isSuitableForMultiline
import fleet.aiCompletion.frontend.code.OneLineAiCompletionCodeEngineTaskProvider
import fleet.aiCompletion.frontend.code.directoryStrategy
import fleet.aiCompletion.frontend.code.fullLineRagStrategy
import fleet.aiCompletion.frontend.code.intersectionOverUnionStrategy
import fleet.aiCompletion.frontend.code.recentFilesSnippetsStrategy
import fleet.aiCompletion.frontend.debug.getProviderSettings
import fleet.aiCompletion.frontend.jet.StarCoderLoader
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.workspace.document.LanguageId
import fleet.common.settings.SettingsKey
import fleet.language.java.javaId
import fleet.util.openmap.BoundedOpenMap

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.coroutineContext

internal class AiCompletionJetJavaProvider : OneLineAiCompletionCodeEngineTaskProvider() {
  override val priority: Int = 2
  override val name: String = "Jet Java"
  /**
   * Created on the first call and then shared by the one-line task, the multi-line task and the
   * full-line RAG strategy.
   */
  private val encoder = suspendLazy {
    StarCoderTextEncoder.load(StarCoderLoader)
  }

  override suspend fun aiCompletionTask(data: BoundedOpenMap<AiCompletionData, Any?>): AiCompletionTask<ProtocolPath>? {
    // Without a file address there is no host to build providers for, so no task is offered.
    val fileAddress = data[AiCompletionData.FileAddress] ?: return null
    val documentProvider = FleetLocalDocumentProvider(fileAddress.hostId)
    val workspaceProvider = FleetLocalWorkspaceProvider(fileAddress.hostId)
    // The file-system view is rooted at the root of the file's own path, on the same host as the
    // document and workspace providers.
    val fsProvider = FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root)

    // The multi-line check runs first. When it fails, the one-line task is built instead, with the
    // same three providers and encoder.
    if (data.isSuitableForMultiline()) {
      return JavaAiMultiLineCompletionTask(
        documentProvider,
        workspaceProvider,
        fsProvider,
        encoder()
      )
    }

    return JavaAiOneLineCompletionTask(
      documentProvider,
      workspaceProvider,
      fsProvider,
      encoder()
    )
  }

  override suspend fun contextCollectionStrategy(data: BoundedOpenMap<AiCompletionData, Any?>): ContextCollectionStrategy<ProtocolPath>? {
    val file = data[AiCompletionData.FileAddress] ?: return null
    // The setting's string is mapped back to an enum entry with valueOf, which throws
    // IllegalArgumentException for a name that is not an entry. The names exposed by
    // getContextStrategies come from the same enum.
    return when (JavaContextStrategy.valueOf(currentContextStrategy())) {
      JavaContextStrategy.File -> fileStrategy()
      // Every strategy except File and Combined limits gathered context to the one-line task's
      // supported languages. This applies even when the task itself is multi-line.
      JavaContextStrategy.Directory -> directoryStrategy(file, JavaAiOneLineCompletionTask.supportedLanguages)
      JavaContextStrategy.RecentFilesSnippets -> recentFilesSnippetsStrategy(file, JavaAiOneLineCompletionTask.supportedLanguages)
      JavaContextStrategy.IntersectionOverUnion -> intersectionOverUnionStrategy(file, JavaAiOneLineCompletionTask.supportedLanguages)
      JavaContextStrategy.FullLineRag -> fullLineRagStrategy(file, JavaAiOneLineCompletionTask.supportedLanguages, encoder())
      JavaContextStrategy.Combined -> javaIouFileAndPackageAndImportedDeclarationsStrategy(file)
    }
  }

  /**
   * Kept as a field so lookups cached by one combined-strategy run remain available to later runs.
   * Entries map a String key to a list of paths.
   */
  private val packageCache = Caching.suspendable<String, List<ProtocolPath>>(500, 60_000)
  private suspend fun javaIouFileAndPackageAndImportedDeclarationsStrategy(file: FileAddress): ContextCollectionStrategy<ProtocolPath> {
    val documentProvider = FleetLocalDocumentProvider(file.hostId)
    // Each provider is built for the file's host. The coroutine scope is made from the caller's
    // coroutine context, so work the strategy launches becomes a child of the calling coroutine's
    // job.
    return javaIouFileAndPackageAndImportedDeclarationsStrategy(FleetLocalLanguageProvider,
                                                                FleetFileSystemProvider.Select(file.hostId, file.path.root),
                                                                FleetFileSystemProvider.Read(file.hostId, file.path.root),
                                                                documentProvider,
                                                                FleetTextSearchProvider.Plain(file.hostId),
                                                                FleetTextSearchProvider.Regex(file.hostId),
                                                                FleetLocalWorkspaceProvider(file.hostId),
                                                                FleetLocalWorkspaceProvider.FileSearch(file.hostId),
                                                                PsiJavaDeclarationsProvider(documentProvider),
                                                                RegexJavaPackageProvider(documentProvider),
                                                                RegexJavaImportsProvider(documentProvider),
                                                                packageCache,
                                                                coroutineScope = CoroutineScope(coroutineContext))
  }

  override fun applicableForLanguage(languageId: LanguageId?): Boolean =
    languageId == javaId

  override fun applicable(data: BoundedOpenMap<AiCompletionData, Any?>): Boolean {
    val languageId = data[AiCompletionData.LanguageId]?.let(::LanguageId)
    if (!applicableForLanguage(languageId)) return false
    val debugSettings = getProviderSettings(this)
    // Debug settings that turn off applicability checking accept every Java request and skip all
    // checks below.
    if (debugSettings != null && !debugSettings.checkApplicability) return true
    return applicableWithSetting(availabilitySetting) {
      // A nesting level above 1 counts as nested, and a missing level counts as top level. For
      // example, level 2 lets a blank line prefix through, while level 1 or null requires the
      // prefix to contain a non-whitespace character.
      val notTopLevelDeclaration = data[AiCompletionData.NestingLevel]?.let { it > 1 } == true
      // A missing flag is treated as an empty file, so the request is rejected.
      val isEmptyFile = data[AiCompletionData.IsEmptyFile] ?: true

      // Only non-empty files; outside nested declarations the line prefix must not be blank.
      if (isEmptyFile) return@applicableWithSetting false
      if (!notTopLevelDeclaration) {
        val linePrefix = data[AiCompletionData.LinePrefix]
        if (linePrefix == null || linePrefix.isBlank()) return@applicableWithSetting false
      }

      // Reached only for non-empty files whose prefix passed the nesting rule. The final decision
      // comes from the shared completable-position check.
      isAtCompletablePosition(data)
    }
  }

  override fun getContextStrategies(): List<String> = JavaContextStrategy.entries.map { it.name }

  companion object {
    /**
     * The key is derived from the class's simple name, so renaming the class changes which stored
     * setting is read.
     */
    val availabilitySetting: SettingsKey<AiCompletionProviderAvailability> =
      availabilitySetting(AiCompletionJetJavaProvider::class.java.simpleName)
  }
}
