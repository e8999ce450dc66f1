/*
 * Serves as the agent's read-file tool: it logs the requested path and rule, rejects paths outside
 * the project directory, paths that do not exist, and addresses already in the analysed set, and
 * answers each rejection with text. Accepted files go through two agent.updateData calls, one with
 * the address before reading and one with the path and decoded text afterwards. The file text
 * itself is the return value.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.errorOrNull
import fleet.api.exists
import fleet.api.readFile
import fleet.common.FsService

internal class LocalProjectExtractDependenciesAgentReadFileToolClosure(val fs: FsService, val agent: LocalProjectExtractDependenciesAgent, val callback: AiAgentClient.Callback<AiProjectBuildRequirements>) : suspend (LocalProjectExtractDependenciesAgent.ReadFileArgs) -> String {
  override suspend fun invoke(args: LocalProjectExtractDependenciesAgent.ReadFileArgs): String {
    AiProjectGeneration.logger.info { "Reading file '${args.path}': ${args.rule}" }
    val path = ProtocolPath.of(args.path, fs.os)
    val fileAddress = FileAddress(agent.projectDir.hostId, path)
    // Checked before the existence test, so paths outside the project are never probed on disk.
    if (!path.startsWith(agent.projectDir.path)) {
      return "Error: file is not a child of ${agent.projectDir}"
    }
    if (!fs.exists(path)) {
      return "Error: file does not exist"
    }
    // Membership is by FileAddress, which pairs the project's host id with the path.
    if (fileAddress in agent.state.get().data.analysed) {
      return "Error: you are reading this file second time. Check history before"
    }
    // Runs before the read, so it has already been applied even when the read fails below.
    agent.updateData(callback, LocalProjectExtractDependenciesAgentReadFileToolClosure1x2(fileAddress))
    val result = fs.readFile(path)
    val fileContent = result.getOrNull()?.decodeToString()
    // Null when the read failed; decodeToString reads the bytes as UTF-8.
    if (fileContent == null) {
      return result.errorOrNull().toString()
    }
    agent.updateData(callback, LocalProjectExtractDependenciesAgentReadFileToolClosure1x3(path, fileContent))
    return fileContent
  }
}
