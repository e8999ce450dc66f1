/*
 * Given one entry mapping a package path to declaration names, produces a flow of other files in
 * that package that the declaration pattern can match. The directories for the package come from
 * KotlinAiCompletionUtils.findPackageDirs, using all the stored providers, cache and search
 * limits. Each directory is then expanded by
 * KotlinAiCompletionUtilsCollectImportedFilesClosure3x1, which receives the regex provider and the
 * pattern. Paths are deduplicated, and results are kept only when they belong to the package.
 */
package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.features.kotlin.completion.context.providers.KotlinPackageProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.TextSearchProvider
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.utils.cache.SuspendableCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlin.time.Duration

internal class KotlinAiCompletionUtilsCollectImportedFilesClosure3(
    private val fileAddress: Any?,
    private val fileSystemProviderSelect: FileSystemProvider.Select<Any?>,
    private val fileSystemProviderRead: FileSystemProvider.Read,
    private val textSearchProviderPlain: TextSearchProvider.Plain,
    private val fileSearch: WorkspaceProvider.FileSearch,
    private val packageProvider: KotlinPackageProvider<Any?>,
    private val packageCache: SuspendableCache,
    private val searchEverywhereLimit: Int,
    private val searchEverywhereTimeout: Duration,
    private val textSearchProviderRegex: TextSearchProvider.Regex,
) : suspend (Map.Entry<String, List<String>>) -> Flow<Any?> {
    override suspend operator fun invoke(entry: Map.Entry<String, List<String>>): Flow<Any?> {
        val packagePath = entry.key
        val declarationNames = entry.value

        // Build alternation pattern for declaration names
        val declarationNamesPattern = if (declarationNames.size == 1) {
            declarationNames.single()
        } else {
            "(?:" + declarationNames.joinToString(separator = "|") + ")"
        }
        // For the name Foo, this matches "class Foo" or "object Foo", but the trailing word
        // boundary rejects "class FooBar".
        val anyDeclarationPattern = "\\b(?:class|interface|object|typealias)\\s+$declarationNamesPattern\\b".toRegex()

        val files: Flow<Any?> = TextSearchProvider
            .distinctPaths(
                KotlinAiCompletionUtils
                    .findPackageDirs(
                        fileAddress = fileAddress,
                        packagePath = packagePath,
                        fileSystemProviderSelect = fileSystemProviderSelect,
                        fileSystemProviderRead = fileSystemProviderRead,
                        textSearchProviderPlain = textSearchProviderPlain,
                        fileSearch = fileSearch,
                        packageProvider = packageProvider,
                        packageCache = packageCache,
                        searchEverywhereLimit = searchEverywhereLimit,
                        searchEverywhereTimeout = searchEverywhereTimeout,
                    )
                    .flatMapMerge(
                        transform = KotlinAiCompletionUtilsCollectImportedFilesClosure3x1(
                            textSearchProviderRegex,
                            anyDeclarationPattern,
                        ),
                    )
            )
            .filter { it != fileAddress }
            .filter { packageProvider.getPackageName(it) == packagePath }

        return files
    }
}
