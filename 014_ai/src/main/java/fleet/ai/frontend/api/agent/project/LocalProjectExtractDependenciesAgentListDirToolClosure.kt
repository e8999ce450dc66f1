/*
 * Handles a directory-listing tool call scoped to the agent's project and returns text for the
 * caller. Paths outside the project root, missing paths and directories already in the analysed
 * set produce error strings rather than exceptions. On success, the entries are merged into the
 * project tree through agent.updateData, which also marks the tool as completed.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.errorOrNull
import fleet.api.exists
import fleet.api.isDirectory
import fleet.common.FsService
import fleet.common.ai.addPaths

internal class LocalProjectExtractDependenciesAgentListDirToolClosure(
  private val fs: FsService,
  private val agent: LocalProjectExtractDependenciesAgent,
  private val callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
) : suspend (LocalProjectExtractDependenciesAgent.ListDirArgs) -> String {
  override suspend fun invoke(args: LocalProjectExtractDependenciesAgent.ListDirArgs): String {
    AiProjectGeneration.logger.info { "Listing directory '${args.path}': ${args.rule}" }
    val protocolPath = ProtocolPath.of(args.path, fs.os)
    val fa = FileAddress(agent.projectDir.hostId, protocolPath)
    if (!protocolPath.startsWith(agent.projectDir.path)) {
      return "Error: directory is not a child of ${agent.projectDir}"
    }
    if (!fs.exists(protocolPath)) {
      return "Error: directory does not exist"
    }
    if (fa in agent.state.get().data.analysed) {
      return "Error: you are listing this directory second time. Check history before"
    }

    // The directory is recorded before the listing runs, so even a failed listing counts and a
    // retry gets the second-time error.
    agent.updateData(callback) { data -> data.copy(analysed = data.analysed + fa) }
    val result = fs.listDirectory(protocolPath, true)
    // Directories first, each group ordered by name
    val files = result.getOrNull()?.sortedBy { it.name }?.sortedBy { !it.isDirectory }
    return if (files == null) {
      "${result.errorOrNull()}"
    } else {
      agent.updateData(callback) { data ->
        data.copy(
          project = addPaths(data.project, files.associate { protocolPath.child(it.name).joinToString() to !it.isDirectory }),
          isToolCompleted = true,
        )
      }
      // Produces a header followed by one line per entry; for example, src holding directory main
      // and file a.kt gives "src:", "d main", "f a.kt".
      files.joinToString("\n", prefix = "${args.path}:\n") { f -> if (f.isDirectory) "d ${f.name}" else "f ${f.name}" }
    }
  }
}
