// Stand-in for the AI platform's workspace, symbol and resolve model.
package ai.grazie.code.insight.model

import kotlinx.coroutines.flow.Flow

data class SourcePosition<Path>(val path: Path, val offset: Int)

/** A named declaration found in a file. */
data class SymbolDefinition(val name: String, val offset: Int)

interface SymbolCollector<Path> {
  suspend fun collect(path: Path): List<SymbolDefinition>
}

interface ResolveProvider<Path> {
  fun isApplicable(path: Path): Boolean
  suspend fun resolve(path: Path, caretOffset: Long): Flow<SourcePosition<Path>>
}

/** Resolves within one file. */
interface LocalResolveProvider<Path> : ResolveProvider<Path>

interface WorkspaceProvider<Path> {
  suspend fun findWorkspaceRoot(path: Path): Path?

  /** True when [path] lies under a workspace root. */
  suspend fun isInWorkspace(path: Path): Boolean = findWorkspaceRoot(path) != null

  interface FileSearch<Path> {
    enum class Type { Files, Directories, FilesAndDirectories }

    suspend fun searchFiles(pathQuery: List<String>, type: Type, limit: Int): Flow<Path>
  }
}
