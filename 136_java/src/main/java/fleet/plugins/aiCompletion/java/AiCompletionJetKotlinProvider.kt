/*
 * Supplies the Kotlin AI completion provider: for a request it picks a one-line or multi-line
 * Kotlin completion task and a context collection strategy, all keyed on the request's file
 * address and its host. The strategy is chosen by name from KotlinContextStrategy, and
 * registerJetKotlinProvider stores a default name in a provider settings entity. applicable
 * filters requests by language, provider settings and cursor position. One StarCoder encoder
 * holder and one package cache belong to each provider instance and serve every call on it.
 */
package fleet.plugins.aiCompletion.java

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.fileStrategy
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.code.features.completion.tasks.kotlin.KotlinAiMultiLineCompletionTask
import ai.grazie.code.features.completion.tasks.kotlin.KotlinAiOneLineCompletionTask
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinDeclarationsProvider
import ai.grazie.code.features.kotlin.completion.context.providers.PsiKotlinDeclarationsProvider
import ai.grazie.code.features.kotlin.completion.context.providers.RegexKotlinImportsProvider
import ai.grazie.code.features.kotlin.completion.context.providers.RegexKotlinPackageProvider
import ai.grazie.code.features.kotlin.completion.context.strategy.KotlinIouFileAndPackageAndImportedDeclarationsStrategyConfiguration
import ai.grazie.code.features.kotlin.completion.context.strategy.kotlinIouFileAndPackageAndImportedDeclarationsStrategy
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import ai.grazie.utils.SuspendLazy
import ai.grazie.utils.cache.Caching
import ai.grazie.utils.cache.SuspendableCache
import ai.grazie.utils.suspendLazy
import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetLocalLanguageProvider
import fleet.ai.frontend.providers.FleetLocalWorkspaceProvider
import fleet.ai.frontend.providers.FleetTextSearchProvider
import fleet.ai.frontend.providers.document.FleetGlobalDocumentProvider
import fleet.ai.frontend.providers.document.FleetLocalDocumentProvider
import fleet.aiCompletion.frontend.ABStrategy
import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.AiCompletionProviderAvailability
import fleet.aiCompletion.frontend.aiCompletion
import fleet.aiCompletion.frontend.applicableWithSetting
import fleet.aiCompletion.frontend.availabilitySetting
import fleet.aiCompletion.frontend.code.OneLineAiCompletionCodeEngineTaskProvider
import fleet.aiCompletion.frontend.code.directoryStrategy
import fleet.aiCompletion.frontend.code.fullLineRagStrategy
import fleet.aiCompletion.frontend.code.intersectionOverUnionStrategy
import fleet.aiCompletion.frontend.code.recentFilesSnippetsStrategy
import fleet.aiCompletion.frontend.debug.AiCompletionContextSettings
import fleet.aiCompletion.frontend.debug.AiCompletionProviderSettingsEntity
import fleet.aiCompletion.frontend.debug.getProviderSettings
import fleet.aiCompletion.frontend.isAtCompletablePosition
import fleet.aiCompletion.frontend.isSuitableForMultiline
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.common.settings.SettingsKey
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.language.kotlin.kotlinId
import fleet.util.openmap.BoundedOpenMap
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.jetbrains.annotations.TestOnly

class AiCompletionJetKotlinProvider : OneLineAiCompletionCodeEngineTaskProvider() {
  /**
   * Built from the closure that loads the StarCoder encoder through StarCoderLoader; both
   * completion tasks and the FullLineRag strategy get it by calling encoder().
   */
  private val encoder: SuspendLazy<StarCoderTextEncoder> = suspendLazy(AiCompletionJetKotlinProviderEncoderClosure())

  companion object {
    // All the settings are stored separately for each provider available
    val availabilitySetting: SettingsKey<AiCompletionProviderAvailability> = availabilitySetting(this::class.java.declaringClass.simpleName)
  }

  /**
   * One cache per provider instance, handed to every Combined strategy this instance builds, so
   * its entries outlive a single completion request.
   */
  private val packageCache: SuspendableCache<String, List<ProtocolPath>> = Caching.suspendable(500, 60000)

  override val priority: Int = 2
  override val name: String = "Jet Kotlin"

  /**
   * Returns null when the request carries no file address. Both task kinds get the same document
   * and workspace providers on the file's host and a file-system selector rooted at the file
   * path's root; isSuitableForMultiline alone decides between them.
   */
  override suspend fun aiCompletionTask(data: BoundedOpenMap<AiCompletionData, Any?>): AiCompletionTask<ProtocolPath>? {
    val fileAddress = data[AiCompletionData.FileAddress] ?: return null
    val documentProvider = FleetLocalDocumentProvider(fileAddress.hostId)
    val workspaceProvider = FleetLocalWorkspaceProvider(host = fileAddress.hostId)
    return if (data.isSuitableForMultiline()) KotlinAiMultiLineCompletionTask(
      documentProvider = documentProvider,
      workspaceProvider = workspaceProvider,
      fs = FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root),
      encoder(),
    )
    else KotlinAiOneLineCompletionTask(
      documentProvider = documentProvider,
      workspaceProvider = workspaceProvider,
      fs = FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root),
      encoder(),
    )
  }

  /**
   * Needs a file address even for the File strategy, which does not use it. The name from
   * currentContextStrategy() is parsed with valueOf, which throws IllegalArgumentException for any
   * string that is not exactly an entry name, e.g. "IoU" instead of "IntersectionOverUnion".
   */
  override suspend fun contextCollectionStrategy(data: BoundedOpenMap<AiCompletionData, Any?>): ContextCollectionStrategy<ProtocolPath>? {
    val fileAddress = data[AiCompletionData.FileAddress] ?: return null
    return when (KotlinContextStrategy.valueOf(currentContextStrategy())) {
      KotlinContextStrategy.File -> {
        fileStrategy()
      }

      // The search-based strategies all query the one-line task's language set, also when the
      // multi-line task is the one in use.
      KotlinContextStrategy.IntersectionOverUnion -> {
        intersectionOverUnionStrategy(
          address = fileAddress,
          queriedLanguages = KotlinAiOneLineCompletionTask.supportedLanguages
        )
      }

      KotlinContextStrategy.Directory -> {
        directoryStrategy(
          address = fileAddress,
          queriedLanguages = KotlinAiOneLineCompletionTask.supportedLanguages
        )
      }

      KotlinContextStrategy.RecentFilesSnippets -> {
        recentFilesSnippetsStrategy(
          address = fileAddress,
          queriedLanguages = KotlinAiOneLineCompletionTask.supportedLanguages
        )
      }

      // Unlike the other strategies, this one also needs the text encoder.
      KotlinContextStrategy.FullLineRag -> {
        fullLineRagStrategy(
          address = fileAddress,
          queriedLanguages = KotlinAiOneLineCompletionTask.supportedLanguages,
          textEncoder = encoder()
        )
      }

      // Delegates to the internal builder below, which wires host-bound providers and the shared
      // package cache.
      KotlinContextStrategy.Combined -> {
        kotlinIouFileAndPackageAndImportedDeclarationsStrategy(fileAddress)
      }
    }
  }

  @TestOnly
  suspend fun FileAddress.nearbyFiles(walkDirs: Boolean): Flow<ProtocolPath> {
    return emptyFlow()
  }

  @TestOnly
  suspend fun FileAddress.importedFiles(
    excludingPackage: String? = null,
  ): Flow<ProtocolPath> {
    return emptyFlow()
  }

  /**
   * Returns the rendering PsiKotlinDeclarationsProvider produces for this document, or null when
   * it gives none. The flags reach DeclarationOptions by position, in the order imports, class and
   * object, function and constructor, property, comments, private, so reordering them here would
   * mix the options up without a compile error.
   */
  @TestOnly
  suspend fun DocumentEntity.declarations(
    host: HostId,
    collectImports: Boolean,
    collectClassAndObjectDeclarations: Boolean,
    collectFunctionAndConstructorDeclarations: Boolean,
    collectPropertyDeclarations: Boolean,
    collectComments: Boolean,
    collectPrivate: Boolean,
  ): String? {
    // Documents are addressed by their entity, text is read through the global provider
    val documentProvider = object : DocumentProvider<DocumentEntity, DocumentEntity> {
      // The entity serves as both path and document, so lookup is the identity.
      override suspend fun document(path: DocumentEntity): DocumentEntity = path

      override suspend fun text(document: DocumentEntity): CharSequence? = FleetGlobalDocumentProvider.text(document)
    }
    val declarationsProvider = PsiKotlinDeclarationsProvider(documentProvider)
    return declarationsProvider
      .collectDeclarations(
        file = this,
        options = KotlinDeclarationsProvider.DeclarationOptions(
          collectImports,

          collectClassAndObjectDeclarations,
          collectFunctionAndConstructorDeclarations,
          collectPropertyDeclarations,

          collectComments,
          collectPrivate,
        )
      )
  }

  /**
   * Names come out in declaration order and are exactly the strings valueOf accepts in
   * contextCollectionStrategy.
   */
  override fun getContextStrategies(): List<String> = KotlinContextStrategy.entries.map { it.name }

  /**
   * A null language fails both tests; plain Kotlin matches by id, scripts only by the name
   * "KotlinScript".
   */
  override fun applicableForLanguage(language: LanguageId?): Boolean {
    return language == kotlinId || language?.name == "KotlinScript"
  }

  override fun applicable(
    data: BoundedOpenMap<AiCompletionData, Any?>,
  ): Boolean {
    // A missing language id gives null, which applicableForLanguage rejects.
    val lang = data[AiCompletionData.LanguageId]?.let(::LanguageId)

    if (!applicableForLanguage(lang)) return false

    // Provider settings may disable the applicability check
    if (getProviderSettings(this)?.checkApplicability == false) return true

    return applicableWithSetting(availabilitySetting) {
      // A missing nesting level counts as top level; only levels above 1 count as nested.
      val notTopLevelDeclaration = data[AiCompletionData.NestingLevel]?.let { it > 1 } ?: false

      // Only an explicit false passes: a missing flag is treated like an empty file.
      if (data[AiCompletionData.IsEmptyFile] != false) {
        return@applicableWithSetting false
      }

      // A null or whitespace-only prefix counts as blank. Example: nesting level 1 with prefix "
      // " in a Kotlin file returns false below, while nesting level 2 with the same prefix goes on
      // to isAtCompletablePosition.
      val isWhiteLine = data[AiCompletionData.LinePrefix]?.isNotBlank() != true
      if (!notTopLevelDeclaration && isWhiteLine && lang?.name != "KotlinScript") {
        // On a blank top-level line only Kotlin scripts are completed.
        return@applicableWithSetting false
      }

      isAtCompletablePosition(data)
    }
  }


  /**
   * Builds the Combined strategy; every provider is bound to the file's host, file-system access
   * is rooted at the file path's root, and one document provider backs the package, import and
   * declaration providers.
   */
  internal suspend fun kotlinIouFileAndPackageAndImportedDeclarationsStrategy(
    fileAddress: FileAddress,
  ): ContextCollectionStrategy<ProtocolPath> {
    val documentProvider = FleetLocalDocumentProvider(host = fileAddress.hostId)
    val languageProvider = FleetLocalLanguageProvider

    return kotlinIouFileAndPackageAndImportedDeclarationsStrategy(
      languageProvider = languageProvider,
      fileSystemProviderSelect = FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root),
      fileSystemProviderRead = FleetFileSystemProvider.Read(fileAddress.hostId, fileAddress.path.root),
      documentProvider = documentProvider,
      textSearchProviderPlain = FleetTextSearchProvider.Plain(fileAddress.hostId),
      textSearchProviderRegex = FleetTextSearchProvider.Regex(fileAddress.hostId),
      workspaceProvider = FleetLocalWorkspaceProvider(host = fileAddress.hostId),
      fileSearch = FleetLocalWorkspaceProvider.FileSearch(fileAddress.hostId),
      packageProvider = RegexKotlinPackageProvider(documentProvider),
      importsProvider = RegexKotlinImportsProvider(documentProvider),
      declarationsProvider = PsiKotlinDeclarationsProvider(documentProvider),
      packageCache = packageCache,
      // At most 50 files of the package are searched, for at most 100 ms.
      configuration = KotlinIouFileAndPackageAndImportedDeclarationsStrategyConfiguration(
        searchEverywhereLimit = 50,
        searchEverywhereTimeout = 100.toDuration(DurationUnit.MILLISECONDS)
      )
    )
  }
}

/**
 * Registers the provider factory and its availability setting, then creates a provider settings
 * entity that ties the provider to its default context settings.
 */
fun ContributionScope.registerJetKotlinProvider(
  abStrategy: ABStrategy? = null,
) {
  val provider = aiCompletion(::AiCompletionJetKotlinProvider)

  settings {
    setting(AiCompletionJetKotlinProvider.availabilitySetting)
  }

  // Without an A/B strategy the default is IntersectionOverUnion; each A/B value maps to one
  // Kotlin strategy, and Directory and Combined are never picked as defaults here.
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
    // The strategy is stored by its enum name, the string form KotlinContextStrategy.valueOf
    // parses.
    it[AiCompletionProviderSettingsEntity.contextSettingsAttr] = AiCompletionContextSettings(
      defaultStrategy.name,
      100.milliseconds,
      null
    )
  }
}
