package fleet.ai.frontend.api.agent.project

import fleet.api.ProtocolPath
import fleet.api.readFile
import fleet.common.FsService
import fleet.common.ai.AiProjectFile
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

// Reads the Dockerfile referenced by the "build.dockerfile" entry of the devcontainer.json
internal class AiAgentProjectCreateDockerfileFindDockerfileClosure2(
    private val devcontainer: AiProjectFile?,
    private val receiver: AiAgentProjectCreateDockerfile,
    private val fs: FsService,
) : suspend (CoroutineScope) -> AiProjectFile? {
    override suspend fun invoke(scope: CoroutineScope): AiProjectFile? {
        // No devcontainer.json means there is nothing to point at a Dockerfile, so the result is
        // null rather than a failure.
        if (devcontainer == null) return null
        // A content that is not a JSON object throws here and is not caught; only a missing
        // "build" or "dockerfile" key falls through to null.
        val devcontainerJson = defaultJson.parseToJsonElement(devcontainer.content).jsonObject
        val buildObject = devcontainerJson["build"]?.jsonObject
        val pathPrimitive = buildObject?.get("dockerfile")?.jsonPrimitive
        if (pathPrimitive != null) {
            val dockerfilePath = pathPrimitive.content
            // The "dockerfile" value is resolved against the directory containing the devcontainer
            // file (its path is absolute when read from disk), so a relative entry is read next to that file.
            val dockerfileProtocolPath =
                (ProtocolPath.parseOrNull(devcontainer.path)?.parent()
                    ?: AiProjectGeneration.protocolPath(receiver.projectDir, devcontainer.path.substringBeforeLast('/', "")))
                    .resolveChild(dockerfilePath)
            // A read failure is treated the same as a missing entry: the result is null, not an
            // error.
            fs.readFile(dockerfileProtocolPath).getOrNull()?.let { dockerfileBytes ->
                val dockerfileContent = dockerfileBytes.decodeToString()
                return AiProjectFile(
                    name = "Dockerfile",
                    path = dockerfileProtocolPath.joinToString(),
                    content = dockerfileContent
                )
            }
        }
        // Reached when there is no "build.dockerfile" entry or the file could not be read.
        return null
    }
}
