/*
 * Turns the paths in a local-workspace open request into file addresses with optional caret
 * positions, opens them, then acts on the request's flags. In a local workspace, paths are checked
 * and created through java.nio on this host. Otherwise it waits for the workspace file system and
 * resolves raw paths against the request's working directory through that file system. Any missing
 * file is created if its parent directory exists, and paths that cannot be parsed or created are
 * logged and dropped.
 */
package fleet.frontend.workspace

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.isFailure
import fleet.api.parent
import fleet.common.topology.parseToFileAddress
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.allPaths
import fleet.dock.connectors.rawPaths
import fleet.frontend.application
import fleet.frontend.currentWorkspaceIsLocal
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.kernel.waitFor
import fleet.tracing.spannedScope
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope

internal class OpenFilesInLocalWorkspaceOpenOrCreateFilesFromRequestClosure2(
  private val localWorkspaceParams: LocalWorkspaceParams
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val fileAddressesAndPositions: List<Pair<FileAddress, NavigationCaretPosition.LineColumn?>> =
      if (currentWorkspaceIsLocal()) {
        allPaths(localWorkspaceParams).mapNotNull { file ->
          val filepath = file.path
          if (!Files.exists(filepath)) {
            // create the missing file when its parent directory exists
            val created = (filepath.parent != null && Files.exists(filepath.parent) && kotlin.runCatching { Files.createFile(filepath) }.isSuccess)
            if (!created) {
              logger.warn { "Cannot open file '$file', file does not exist and failed to be created" }
              return@mapNotNull null
            }
          }
          Pair(
            FileAddress(application.hostId, ProtocolPath.of(filepath.toString(), Os.local())),
            file.line?.let { line -> NavigationCaretPosition.LineColumn(line - 1, file.column?.minus(1) ?: 0) }
          )
        }
      }
      else {
        // same as above, but through the workspace file system
        val fs = spannedScope("wait for workspace file system") {
          OpenFilesInLocalWorkspaceOpenOrCreateFilesFromRequestFileAddressesAndPositionsFilesystemClosure2x1().invoke(this)
        }
        // Relative paths resolve against the parsed pwd; if pwd is absent or fails to parse, the
        // user home is used.
        val cwd = localWorkspaceParams.pwd?.let { pwd->
          fs.parseToFileAddress(pwd).getOrNull()
        } ?: fs.userHome
        rawPaths(localWorkspaceParams).mapNotNull { open ->
          val filepath = open.path

          val receivedFileAddress = fs.parseToFileAddress(filepath, cwd)
          receivedFileAddress.onFailure {
            logger.warn(it) { "Cannot open file '$filepath', cannot parse to file address" }
          }
          val fileAddress = receivedFileAddress.getOrNull() ?: return@mapNotNull null
          if (!fs.fs.exists(fileAddress.path)) {
            // create the missing file when its parent directory exists
            val created = fileAddress.path.parent()?.let { fs.fs.exists(it) } == true &&
                          !fs.fs.createFile(fileAddress.path).await().isFailure
            if (!created) {
              logger.warn { "Cannot open file  '$filepath', file does not exist and failed to be created" }
              return@mapNotNull null
            }
          }
          Pair(
            fileAddress,
            open.line?.let { line -> NavigationCaretPosition.LineColumn(line - 1, open.column?.minus(1) ?: 0) }
          )
        }
      }

    val tabs = spannedScope("openFilesInWorkspace") {
      openFilesInWorkspace(fileAddressesAndPositions)
    }

    // The scratch step runs after the request files are opened, whether or not any of them
    // succeeded.
    if (localWorkspaceParams.args.contains("--scratch")) {
      spannedScope("openScratchEditor") {
        OpenFilesInLocalWorkspaceOpenOrCreateFilesFromRequestClosure2x1().invoke(this)
      }
    }

    if (localWorkspaceParams.args.contains("--wait")) {
      // The tabs opened above are passed to the wait step.
      waitFor(OpenFilesInLocalWorkspaceOpenOrCreateFilesFromRequestClosure2x2(tabs))
    }
  }
}
