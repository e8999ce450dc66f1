package ai.grazie.code.features.resolve

import ai.grazie.code.features.common.resolve.CommonSymbolCollector
import ai.grazie.code.files.jvm.JVMLanguageProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.insight.model.SymbolCollector
import ai.grazie.code.insight.model.SymbolDefinition
import ai.grazie.code.insight.model.WorkspaceProvider
import java.io.File

/** A path outside every workspace root (or under an ignored directory) is excluded from indexing. */
internal suspend fun <Path> WorkspaceProvider<Path>.isExcluded(path: Path): Boolean = !isInWorkspace(path)

internal suspend fun <Path> FileSystemProvider.Select<Path>.isFile(path: Path): Boolean = !metadata(path).isDirectory

/** A language-bound collector applies only to files of its language; any other collector applies to all. */
internal suspend fun SymbolCollector<File>.isApplicable(file: File): Boolean =
  this !is CommonSymbolCollector || JVMLanguageProvider.language(file) == language

internal suspend fun <Path> SymbolCollector<Path>.collectSymbols(path: Path): List<SymbolDefinition> = collect(path)
