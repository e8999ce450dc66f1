/*
 * Supplies Kotlin AI code completion by turning completion data keyed by AiCompletionData into
 * either a multi-line or a one-line Kotlin completion task, plus a context-collection strategy
 * chosen by a setting. Both entry points return null when the data lacks a file address, and build
 * their providers from that address's host id and path root. One lazily created StarCoder encoder
 * and one package cache live per instance and are shared across calls. applicable gates the
 * provider first by language, then by an availability setting unless provider debug settings
 * switch checks off.
 */
package fleet.plugins.aiCompletion.java

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.FileStrategyConfiguration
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
import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import ai.grazie.utils.SuspendLazy
import ai.grazie.utils.cache.Caching
import ai.grazie.utils.cache.SuspendableCache
import ai.grazie.utils.suspendLazy

import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetLocalLanguageProvider
import fleet.ai.frontend.providers.FleetLocalWorkspaceProvider
import fleet.ai.frontend.providers.FleetTextSearchProvider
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
import fleet.aiCompletion.frontend.isSuitableForMultiline
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.common.settings.SettingsKey
import fleet.language.kotlin.kotlinId
import fleet.util.openmap.BoundedOpenMap

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.flow.emptyFlow

import org.jetbrains.annotations.TestOnly

class AiCompletionJetKotlinProvider : OneLineAiCompletionCodeEngineTaskProvider() {
    /**
     * Created on the first encoder() call and then reused by both task kinds and by the
     * FullLineRag strategy.
     */
    private val encoder: SuspendLazy<StarCoderTextEncoder> = suspendLazy(encoderInitializer)
    /**
     * Lives as long as the provider, so package results found by one combined-strategy call stay
     * available to later ones; the second argument works out to 60,000.
     */
    private val packageCache: SuspendableCache<String, List<ProtocolPath>> = Caching.suspendable(500, 1000 * 60)

    override val priority: Int
        get() = 2

    override val name: String
        get() = "Jet Kotlin"

    /**
     * Builds a fresh task per request; the two variants receive identical providers and the shared
     * encoder, so only the task class differs.
     */
    override suspend fun aiCompletionTask(data: BoundedOpenMap<AiCompletionData, Any?>): AiCompletionTask<ProtocolPath>? {
        val fileAddress: FileAddress? = data[AiCompletionData.FileAddress]

        if (fileAddress == null) return null

        // Every provider is bound to the file's host, and the file-system selector is further
        // scoped to the file path's root.
        val documentProvider = FleetLocalDocumentProvider(fileAddress.hostId)
        val workspaceProvider = FleetLocalWorkspaceProvider(fileAddress.hostId)
        val fileSystemProviderSelect = FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root)
        // The multi-line check reads the same completion data; when it says no, the one-line task
        // is the fallback.
        return if (isSuitableForMultiline(data)) {
            KotlinAiMultiLineCompletionTask(
                documentProvider, workspaceProvider, fileSystemProviderSelect, encoder()
            )
        } else {
            KotlinAiOneLineCompletionTask(
                documentProvider, workspaceProvider, fileSystemProviderSelect, encoder()
            )
        }
    }

    /**
     * Resolves the strategy by name on every call, so a setting change takes effect on the next
     * completion without recreating the provider.
     */
    override suspend fun contextCollectionStrategy(data: BoundedOpenMap<AiCompletionData, Any?>): ContextCollectionStrategy<ProtocolPath>? {
        val fileAddress: FileAddress? = data[AiCompletionData.FileAddress]
        // A missing file address returns null before the setting is read, so no strategy is built.
        if (fileAddress == null) return null
        // Enum valueOf needs an exact, case-sensitive entry name; an unknown string throws
        // IllegalArgumentException instead of falling back.
        return when (KotlinContextStrategy.valueOf(currentContextStrategy())) {
            // The only branch that ignores the file address and uses a default configuration.
            KotlinContextStrategy.File -> fileStrategy(FileStrategyConfiguration())
            // The only strategy that needs the encoder, so choosing it also triggers encoder
            // creation if no task has done so yet.
            KotlinContextStrategy.FullLineRag -> fullLineRagStrategy(fileAddress, KotlinAiOneLineCompletionTask.supportedLanguages, encoder())
            // These strategies filter by the one-line task's language set even when a multi-line
            // task is in use.
            KotlinContextStrategy.Directory -> directoryStrategy(fileAddress, KotlinAiOneLineCompletionTask.supportedLanguages)
            KotlinContextStrategy.RecentFilesSnippets -> recentFilesSnippetsStrategy(fileAddress, KotlinAiOneLineCompletionTask.supportedLanguages)
            KotlinContextStrategy.IntersectionOverUnion -> intersectionOverUnionStrategy(fileAddress, KotlinAiOneLineCompletionTask.supportedLanguages)
            // Goes through the private builder below, which supplies its own providers and the
            // shared package cache.
            KotlinContextStrategy.Combined -> kotlinIouFileAndPackageAndImportedDeclarationsStrategy(fileAddress)
        }
    }

    /**
     * A null language yields false, since it is not kotlinId and null?.name is null; script files
     * match only by the exact name "KotlinScript".
     */
    override fun applicableForLanguage(language: LanguageId?): Boolean {
        return language == kotlinId || language?.name == "KotlinScript"
    }

    /**
     * A missing language id becomes null and is rejected by applicableForLanguage, so the settings
     * below are never consulted for it.
     */
    override fun applicable(data: BoundedOpenMap<AiCompletionData, Any?>): Boolean =
        data[AiCompletionData.LanguageId]?.let(::LanguageId).also {
            // Because also is inline, this return leaves applicable itself with false, not just
            // the lambda.
            if (!applicableForLanguage(it)) return false
        }.let { languageId ->
            val isJsonApplicableChecksDisabled = getProviderSettings(this)?.checkApplicability == false
            if (isJsonApplicableChecksDisabled) return true
            return applicableWithSetting(availabilitySetting, applicabilityCheck(data, languageId))
        }

    /**
     * Yields exactly the names valueOf accepts above, so any value picked from this list resolves
     * to a strategy.
     */
    override fun getContextStrategies(): List<String> = KotlinContextStrategy.entries.map { it.name }

    /**
     * Package and import lookups are regex-based and declaration collection is PSI-based, all
     * reading documents through the same host-bound document provider.
     */
    private suspend fun kotlinIouFileAndPackageAndImportedDeclarationsStrategy(fileAddress: FileAddress): ContextCollectionStrategy<ProtocolPath> {
        val documentProvider = FleetLocalDocumentProvider(fileAddress.hostId)
        val languageProvider = FleetLocalLanguageProvider
        val fileSystemProviderSelect = FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root)
        val fileSystemProviderRead = FleetFileSystemProvider.Read(fileAddress.hostId, fileAddress.path.root)
        val textSearchProviderPlain = FleetTextSearchProvider.Plain(fileAddress.hostId)
        val textSearchProviderRegex = FleetTextSearchProvider.Regex(fileAddress.hostId)
        val workspaceProvider = FleetLocalWorkspaceProvider(fileAddress.hostId)
        val workspaceFileSearch = FleetLocalWorkspaceProvider.FileSearch(fileAddress.hostId)
        val kotlinPackageProvider = RegexKotlinPackageProvider(documentProvider)
        val kotlinImportsProvider = RegexKotlinImportsProvider(documentProvider)
        val kotlinDeclarationsProvider = PsiKotlinDeclarationsProvider(documentProvider)

        // The configuration caps the result at 50 files and gives the foreground search 100
        // milliseconds.
        return kotlinIouFileAndPackageAndImportedDeclarationsStrategy(
            languageProvider = languageProvider,
            fileSystemSelect = fileSystemProviderSelect,
            fileSystemRead = fileSystemProviderRead,
            documentProvider = documentProvider,
            plain = textSearchProviderPlain,
            regex = textSearchProviderRegex,
            workspaceProvider = workspaceProvider,
            workspaceFileSearch = workspaceFileSearch,
            kotlinPackageProvider = kotlinPackageProvider,
            kotlinImportsProvider = kotlinImportsProvider,
            kotlinDeclarationsProvider = kotlinDeclarationsProvider,
            packageCache = packageCache,
            cfg = KotlinIouFileAndPackageAndImportedDeclarationsStrategyConfiguration(
                maxFiles = 50, foregroundSearchTimeout = 100.toDuration(DurationUnit.MILLISECONDS),
            )
        )
    }

    companion object {
        /**
         * Keyed by the class's simple name, so renaming the class changes the key and detaches
         * previously stored availability values.
         */
        val availabilitySetting: SettingsKey<AiCompletionProviderAvailability> =
            availabilitySetting(AiCompletionJetKotlinProvider::class.java.simpleName)
    }

    /**
     * Test hook that yields an empty flow whatever walkDirs is.
     */
    @TestOnly
    suspend fun FileAddress.nearbyFiles(walkDirs: Boolean) = emptyFlow<ProtocolPath>()

    /**
     * Test hook that yields an empty flow whatever package is excluded.
     */
    @TestOnly
    suspend fun FileAddress.importedFiles(
        excludingPackage: String? = null
    ) = emptyFlow<ProtocolPath>()

    @TestOnly
    suspend fun DocumentEntity.declarations(
        host: HostId,
        collectImports: Boolean,
        collectClassAndObjectDeclarations: Boolean,
        collectFunctionAndConstructorDeclarations: Boolean,
        collectPropertyDeclarations: Boolean,
        collectComments: Boolean,
        collectPrivate: Boolean
    ): String {
        // Uses the document provider from declarationsDocumentProvider() rather than a host-bound
        // one, then passes each collect flag through unchanged to the PSI provider and returns its
        // declaration text.
        val documentProvider = declarationsDocumentProvider()
        val kotlinDeclarationsProvider = PsiKotlinDeclarationsProvider(documentProvider)
        return kotlinDeclarationsProvider.collectDeclarations(this, KotlinDeclarationsProvider.DeclarationOptions(
            collectImports = collectImports,
            collectClassAndObjectDeclarations = collectClassAndObjectDeclarations,
            collectFunctionAndConstructorDeclarations = collectFunctionAndConstructorDeclarations,
            collectPropertyDeclarations = collectPropertyDeclarations,
            collectComments = collectComments,
            collectPrivate = collectPrivate
        ))
    }
}
