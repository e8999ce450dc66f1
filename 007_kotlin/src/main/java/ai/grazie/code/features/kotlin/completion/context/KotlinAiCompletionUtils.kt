/*
 * Finds the source files that give context for a Kotlin file being completed. It looks at files in
 * the file's own package directories and at files of the packages it imports. Package directories
 * are found first by searching for directories named after the package components, starting from
 * where the current file sits. If that search cannot be built, a text search for the `package`
 * directive is used instead. Each lookup is capped, bounded by a timeout and cached per package
 * name. Every result is a cold `Flow`, so no search runs until the caller collects it.
 */
package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.features.common.completion.cachedIn
import ai.grazie.code.features.common.completion.context.path.traverseAllProjectDirectoriesFrom
import ai.grazie.code.features.common.completion.distinct
import ai.grazie.code.features.common.completion.takeUntilTimeout
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinImportsProvider
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinPackageProvider
import ai.grazie.code.files.model.FileSystemItem
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.TextSearchProvider
import ai.grazie.code.files.model.components
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.utils.cache.SuspendableCache
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.singleOrNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.toSet
import kotlin.time.Duration

@OptIn(ExperimentalCoroutinesApi::class)
object KotlinAiCompletionUtils {
    /**
     * Emits the files directly inside the current file's directory first, then the files of the
     * package's other directories. Files outside the workspace are dropped, and so is the file
     * itself. The flow is empty when the file has no parent directory.
     */
    suspend fun <Path> collectNearbyFiles(
        fileAddress: Path,
        walkDirsHierarchy: Boolean,
        fileSystemProviderSelect: FileSystemProvider.Select<Path>,
        fileSystemProviderRead: FileSystemProvider.Read<Path>,
        textSearchProviderPlain: TextSearchProvider.Plain<Path>,
        workspaceProvider: WorkspaceProvider<Path>,
        fileSearch: WorkspaceProvider.FileSearch<Path>,
        packageProvider: KotlinPackageProvider<Path>,
        packageCache: SuspendableCache<String, List<Path>>,
        searchEverywhereLimit: Int,
        searchEverywhereTimeout: Duration,
    ): Flow<Path> {
        val currentDir = fileSystemProviderSelect.parent(fileAddress) ?: return emptyFlow()
        // A file without a package directive is treated as having only its own directory as
        // package directories.
        val currentPackageName = packageProvider.getPackageName(fileAddress)

        val dirsInPackage = run {
            if (currentPackageName == null) flowOf(currentDir)
            else {
                val packageDirs = findPackageDirs(
                    fileAddress,
                    currentPackageName,
                    fileSystemProviderSelect,
                    fileSystemProviderRead,
                    textSearchProviderPlain,
                    fileSearch,
                    packageProvider,
                    packageCache,
                    searchEverywhereLimit,
                    searchEverywhereTimeout
                )
                // The current directory is removed from the search results and emitted up front
                // instead, so it always comes first and is not listed twice by that search.
                packageDirs
                    .filter { it != currentDir }
                    .onStart {
                        emit(currentDir)
                    }
            }
        }

        // Walking the hierarchy needs a list, so `toList()` runs the package search to completion
        // (up to its limit and timeout) before any file is emitted.
        val dirs =
            if (walkDirsHierarchy) traverseAllProjectDirectoriesFrom(dirsInPackage.toList(), fileSystemProviderSelect, workspaceProvider)
            else dirsInPackage
        // Only the direct children of each directory that are files are taken; subdirectories are
        // not descended into. `flatMapConcat` keeps the directory order.
        return dirs
            .flatMapConcat { dir ->
                fileSystemProviderSelect.childrenIfDir(dir)
                    .filterIsInstance<FileSystemItem.File<Path>>()
                    .map { it.path }
            }
            .filter { workspaceProvider.isInWorkspace(it) }
            .filter { it != fileAddress }
    }

    /**
     *  Walks over file imports, finding files in the imported packages ([findPackageDirs])
     *
     *  @param excludingPackage imports of this package are skipped
     */
    suspend fun <Path> collectImportedFiles(
        fileAddress: Path,
        excludingPackage: String? = null,
        fileSystemProviderSelect: FileSystemProvider.Select<Path>,
        fileSystemProviderRead: FileSystemProvider.Read<Path>,
        textSearchProviderPlain: TextSearchProvider.Plain<Path>,
        textSearchProviderRegex: TextSearchProvider.Regex<Path>,
        fileSearch: WorkspaceProvider.FileSearch<Path>,
        packageProvider: KotlinPackageProvider<Path>,
        importsProvider: KotlinImportsProvider<Path>,
        packageCache: SuspendableCache<String, List<Path>>,
        searchEverywhereLimit: Int,
        searchEverywhereTimeout: Duration,
    ): Flow<Path> {
        // Each entry maps a package to the distinct simple names imported from it, with "*"
        // standing for a wildcard import (see [groupImportsByPackage]).
        val imports = importsProvider.collectImports(fileAddress)
        // `flatMapMerge` collects the packages concurrently, so files of different packages can
        // arrive interleaved in any order.
        return groupImportsByPackage(imports)
            .entries.asFlow()
            .filter { it.key != excludingPackage }
            .flatMapMerge { (packageName, imports) ->
                // collecting flow of files of a single package
                val isImportsIndefinite = imports.any { it == "*" }
                // A wildcard import pulls in every file of every package directory, deduplicated.
                if (isImportsIndefinite) {
                    findPackageDirs(
                        fileAddress,
                        packageName,
                        fileSystemProviderSelect,
                        fileSystemProviderRead,
                        textSearchProviderPlain,
                        fileSearch,
                        packageProvider,
                        packageCache,
                        searchEverywhereLimit,
                        searchEverywhereTimeout,
                    ).flatMapConcat { packageDir ->
                        fileSystemProviderSelect
                            .childrenIfDir(packageDir)
                            .filterIsInstance<FileSystemItem.File<Path>>()
                            .map { it.path }
                    }.distinct()
                } else flow {
                    // The directories are collected into a list because they are walked again for
                    // each named import in the loop below.
                    val packageDirs = findPackageDirs(
                        fileAddress,
                        packageName,
                        fileSystemProviderSelect,
                        fileSystemProviderRead,
                        textSearchProviderPlain,
                        fileSearch,
                        packageProvider,
                        packageCache,
                        searchEverywhereLimit,
                        searchEverywhereTimeout
                    ).toList()

                    for (import in imports) {
                        // The grouped names hold no dot, so this yields the name unchanged, e.g.
                        // "Baz" from the entry for `a.b.Baz`.
                        val importedEntityName = import.split('.').last()
                        // This is a global regex search, run once per import. A candidate file is
                        // kept only when it is among the files that the search finds.
                        val declaringFiles = with(TextSearchProvider) {
                            // The name is spliced into the pattern with no boundary after it, so a
                            // file declaring `class BazImpl` also counts as declaring `Baz`. The
                            // search covers the whole workspace, not just the package directories.
                            textSearchProviderRegex
                                .searchEverywhere("""class\s+$importedEntityName""")
                                .distinctPaths()
                                .toSet()
                        }
                        // `take(1)` stops at the first matching file and `onEach` emits it into
                        // the outer flow. `singleOrNull()` only drives the collection, and its
                        // return value is discarded.
                        packageDirs
                            .asFlow()
                            .flatMapConcat { packageDir ->
                                fileSystemProviderSelect
                                    .childrenIfDir(packageDir)
                                    .filterIsInstance<FileSystemItem.File<Path>>()
                                    .map { it.path }
                            }
                            .filter { candidate -> candidate in declaringFiles }
                            .take(1) // considering only one file with the given class
                            .onEach { file -> emit(file) }
                            .singleOrNull()
                    }
                }.distinct()
            }
    }

    /**
     *  Returns directories of the given [packageName]: found by a directory path search, or else by a text search
     *  of the `package` directive. The result is limited, bounded by a timeout and cached by [packageName].
     *
     *  @param currentAddress file the directory path search starts from
     */
    internal suspend fun <Path> findPackageDirs(
        currentAddress: Path,
        packageName: String,
        fileSystemProviderSelect: FileSystemProvider.Select<Path>,
        fileSystemProviderRead: FileSystemProvider.Read<Path>,
        textSearchProviderPlain: TextSearchProvider.Plain<Path>,
        fileSearch: WorkspaceProvider.FileSearch<Path>,
        packageProvider: KotlinPackageProvider<Path>,
        packageCache: SuspendableCache<String, List<Path>>,
        searchEverywhereLimit: Int,
        searchEverywhereTimeout: Duration
    ): Flow<Path> {
        // The path search is capped at 50 directories. The text search runs only when the path
        // search returns null, not when it finds nothing.
        val filePathSearch = findPackageDirsByFilePathSearch(currentAddress, packageName, 50, fileSystemProviderSelect, fileSystemProviderRead, fileSearch, packageProvider)
            ?: findPackageDirsByPackageDirectiveTextSearch(packageName, fileSystemProviderSelect, textSearchProviderPlain, packageProvider)

        // The cache key is only the package name, so a result cached for one current file is
        // reused for every other file asking for the same package.
        return filePathSearch
            .take(searchEverywhereLimit)
            .takeUntilTimeout(searchEverywhereTimeout)
            .cachedIn(packageCache, packageName)
    }

    /**
     *  Searches directories named after the trailing components of [packageName].
     *  Package components of [currentAddress] that don't match its directory path are dropped from the searched path.
     *  Returns `null` when there is nothing to search for.
     */
    suspend fun <Path> findPackageDirsByFilePathSearch(
        currentAddress: Path,
        packageName: String,
        limit: Int,
        fileSystemProviderSelect: FileSystemProvider.Select<Path>,
        fileSystemProviderRead: FileSystemProvider.Read<Path>,
        fileSearch: WorkspaceProvider.FileSearch<Path>,
        packageProvider: KotlinPackageProvider<Path>
    ): Flow<Path>? {
        // Without a parent directory there is no path to compare the package with, so no search is
        // built.
        val currentFileDirAddress = fileSystemProviderSelect.parent(currentAddress) ?: return null

        // A file with no package directive gives an empty prefix, so nothing is dropped from the
        // searched components below.
        val currentFileDirAddressPackagePrefix =
            packageProvider.getPackageName(currentAddress)
                ?.split('.')
                ?: listOf()

        val prefixSize = currentFileDirAddressPackagePrefix.size

        // The directory's path components, innermost first, so they line up with the reversed
        // package components.
        val currentFileDirAddressRawPrefix =
            components(
                currentFileDirAddress,
                fileSystemProviderSelect,
                fileSystemProviderRead,
            ).asReversed()

        // Counts how many trailing package components match the trailing directory names. Example:
        // package `org.app.ui` in a directory ending `src/app/ui` matches 2 (`ui`, `app`), while
        // `org` is not on the path.
        val matchingPrefixSize = currentFileDirAddressPackagePrefix
            .asReversed()
            .zip(currentFileDirAddressRawPrefix)
            .takeWhile { (packagePart, pathPart) -> packagePart == pathPart }
            .size

        // In that example this is 3 − 2 = 1: one leading package component has no directory of its
        // own.
        val nonexistentPackagesInNestedDirectoriesSize = prefixSize - matchingPrefixSize

        // The same number of leading components is dropped from the searched package. Continuing
        // the example, `org.app.data` becomes [app, data].
        val unexistingDirsTrimmedPackageDirPrefix =
            packageName
                .split('.')
                .drop(nonexistentPackagesInNestedDirectoriesSize)

        // This happens when the unmatched prefix is at least as long as the searched package name.
        if (unexistingDirsTrimmedPackageDirPrefix.isEmpty()) return null

        // The search is done for directories only, with at most `limit` results.
        val fileSearchResults = fileSearch.searchFiles(
            unexistingDirsTrimmedPackageDirPrefix,
            WorkspaceProvider.FileSearch.Type.Directories,
            limit,
        )

        return fileSearchResults
            // keep only directories whose path ends with the searched components
            .filter { dir ->
                components(dir, fileSystemProviderSelect, fileSystemProviderRead)
                    .takeLast(unexistingDirsTrimmedPackageDirPrefix.size) == unexistingDirsTrimmedPackageDirPrefix
            }
            .distinct()
    }

    /**
     * Finds each file whose text contains "package <name>" and emits its parent directory once per
     * distinct directory.
     */
    suspend fun <Path> findPackageDirsByPackageDirectiveTextSearch(
        packageName: String,
        fileSystemProviderSelect: FileSystemProvider.Select<Path>,
        textSearchProviderPlain: TextSearchProvider.Plain<Path>,
        packageProvider: KotlinPackageProvider<Path>
    ): Flow<Path> = with(TextSearchProvider) {
        // The plain search also hits files of subpackages such as `<name>.sub`, so the file's
        // first package directive must equal the name exactly.
        textSearchProviderPlain
            .searchEverywhere("package $packageName")
            .distinctPaths()
            .filter { packageProvider.collectPackageDirectives(it).firstOrNull() == packageName }
            .mapNotNull { fileSystemProviderSelect.parent(it) }
            .distinct()
    }

    /**
     * Example: "a.b.C as D" is trimmed to "a.b.C" and split into ("a.b", "C"), while "a.b.*"
     * becomes ("a.b", "*"). A directive with no dot names no package and is dropped. Repeated
     * names within one package are kept once.
     */
    internal suspend fun groupImportsByPackage(importDirectives: Flow<String>): Map<String, List<String>> =
        importDirectives
            .map { directive ->
                directive.substringBefore(" as ").trim()
            }
            .filter { it.contains('.') /* not package root */ }
            .mapNotNull { directive ->
                val separatorIndex = directive.lastIndexOf('.')
                // Everything before the last dot is the package and everything after it is the
                // imported name; the preceding filter guarantees a dot exists.
                val packe = directive.substring(startIndex = 0, endIndex = separatorIndex)
                packe to directive.substring(startIndex = separatorIndex + 1, endIndex = directive.length)
            }
            .toList()
            .groupBy(keySelector = { it.first }, valueTransform = { it.second })
            .mapValues { (_, imports) -> imports.distinct() }
}
