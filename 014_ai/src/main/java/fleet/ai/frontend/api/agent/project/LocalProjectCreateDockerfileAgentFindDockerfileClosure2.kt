/*
 * Reads the Dockerfile that a devcontainer.json names, as a suspend function of a coroutine scope.
 * It parses the devcontainer content as JSON, takes build.dockerfile, resolves it against the
 * devcontainer's directory and reads it through the file service. Any missing step gives null
 * instead of a file.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.ProtocolPath
import fleet.api.readFile
import fleet.common.FsService
import fleet.common.ai.AiProjectFile
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class LocalProjectCreateDockerfileAgentFindDockerfileClosure2(
  private val devcontainer: AiProjectFile?,
  private val agent: LocalProjectCreateDockerfileAgent,
  private val fs: FsService,
) : suspend (CoroutineScope) -> AiProjectFile? {
  override suspend fun invoke(scope: CoroutineScope): AiProjectFile? {
    if (devcontainer == null) {
      return null
    }
    // Malformed JSON or a root that is not an object throws here rather than giving null.
    val devcontainerJson = defaultJson.parseToJsonElement(devcontainer.content).jsonObject
    // A devcontainer with no build object or no dockerfile key gives null.
    val dockerfilePath = devcontainerJson["build"]?.jsonObject?.get("dockerfile")?.jsonPrimitive?.content
                         ?: return null
    // the Dockerfile path in devcontainer.json is relative to the devcontainer.json itself (whose path is absolute
    // when it was read from disk)
    val dockerfileProtocolPath = (ProtocolPath.parseOrNull(devcontainer.path)?.parent()
                                  ?: AiProjectGeneration.protocolPath(agent.projectDir, devcontainer.path.substringBeforeLast('/', ""))).resolveChild(dockerfilePath)
    // A failed read gives null, and the bytes are decoded as UTF-8.
    val dockerfileContent = fs.readFile(dockerfileProtocolPath).getOrNull()?.decodeToString()
                            ?: return null
    return AiProjectFile("Dockerfile", dockerfileProtocolPath.joinToString(), dockerfileContent)
  }
}
