/*
 * Exposes an AI function that takes a directory path and lists the deepest directories beneath it,
 * at most MAX_DEPTH levels down. getDirectories tries the path against every shared workspace
 * root. It stops early if the path equals a root's own path. Otherwise it collects results from
 * getMaxDepthPaths, a stack-based depth-first walk over that root's FsService. getDirectoriesImpl
 * turns the outcome into a text reply and caps its size.
 */
package fleet.ai.frontend.functions

import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.internal.AiFunction
import fleet.api.FileAddress
import fleet.api.child
import fleet.api.isDirectory
import fleet.common.FsService
import fleet.common.fileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.util.async.catching
import java.util.Stack

/**
 * The start directory is depth 0, so a reported path is at most four levels below it. A directory
 * at depth 4 is reported even if it has subdirectories.
 */
private const val MAX_DEPTH = 4

val getDirectories: AiFunction<AiGetDirectoriesArguments> = AiFunction("get-directories", """
This function finds and returns the deepest directory paths within a directory tree, up to a maximum depth specified by $MAX_DEPTH. 
It uses Depth-First Search (DFS) to explore the directories. 
Note that it won't return anything if the input is the root directory of the project. 
Use this function when you need to obtain the deepest directory paths, but no deeper than $MAX_DEPTH.
""".trimIndent(), AiGetDirectoriesArguments::class) { args ->
  getDirectoriesImpl(args)
}

private suspend fun getDirectoriesImpl(args: AiGetDirectoriesArguments): String {
  // Any failure during lookup collapses to an empty list with wasRoot false, so the caller answers
  // with the not-found message.
  val (directoryPaths, wasRoot) = catching { getDirectories(args.directoryPath) }.getOrDefault(emptyList<String>() to false)
  if (wasRoot) return "The provided directory is the root of the project. Please provide a different directory within the project."
  if (directoryPaths.none()) return "Directory not found. Please check the directory name."
  return buildString {
    var cTokens = 0
    append("Deepest directory paths, up to a depth of $MAX_DEPTH.")
    appendLine()
    for (directoryPath in directoryPaths) {
      appendLine(directoryPath)
      cTokens += directoryPath.length
      // The sum counts characters, not tokens, and is checked after appending, so the path that
      // crosses 7000 is still included.
      if (cTokens > 7000) break
    }
  }.takeAiTokens(7000)
}

private suspend fun getMaxDepthPaths(directory: FileAddress, service: FsService): List<String> {
  val stack: Stack<Pair<FileAddress, Int>> = Stack()
  val result = mutableSetOf<String>()
  val visitedDirectories = mutableSetOf<String>()
  stack.push(directory to 0)

  while (stack.isNotEmpty()) {
    val (currentDirectory, currentDepth) = stack.pop()
    // The joined segments serve both as the visited key and as the reported path string.
    val currentPath = currentDirectory.path.joinToString()
    if (currentDepth <= MAX_DEPTH && !visitedDirectories.contains(currentPath)) {
      visitedDirectories.add(currentPath)
      // A failed listing yields no entries, so that directory is reported as if it were a leaf.
      val listingResult = service.listDirectory(currentDirectory.path, false)
      val entries = listingResult.getOrNull().orEmpty().filter {
        it.isDirectory && !it.name.startsWith(".") // skip hidden directories
      }
     
      if (entries.isEmpty() || currentDepth == MAX_DEPTH) {
        result.add(currentPath)
      }
      else {
        for (entry in entries) {
          stack.push(currentDirectory.child(entry.name) to currentDepth + 1)
        }
      }
    }
  }

  // Duplicates collapse in the set, and order follows insertion, i.e. the depth-first pop order
  // with the last-pushed child first.
  return result.toList()
}

/** The file system serving a workspace root: that of the host its directory is on. */
private fun fsServiceOf(root: SharedWorkspaceRootEntity): FsService? = fsService(root.dirAddress)

private suspend fun getDirectories(directoryPath: String): Pair<List<String>, Boolean> {
  val directoryPaths = mutableListOf<String>()
  var wasRoot = false
  SharedWorkspaceRootEntity.all().forEach { root ->
    withEntities(root) {
      val fsService = waitForNotNull { fsServiceOf(root) }
      // Roots on which the path cannot be resolved contribute nothing.
      val directory = fsService.fileAddress(directoryPath).getOrNull() ?: return@withEntities
      val rootPath = root.dirAddress.path.joinToString()
      // The raw input is compared with the joined root path, so root detection only triggers when
      // the input is in exactly that form.
      if (rootPath == directoryPath) {
        wasRoot = true
        return@withEntities
      }
      val paths = getMaxDepthPaths(directory, fsService)
      directoryPaths.addAll(paths)
    }
    // Returning here discards paths gathered from earlier roots, since the caller reports the root
    // message instead.
    if (wasRoot) return directoryPaths to wasRoot
  }
  return directoryPaths to wasRoot
}
