package fleet.docker.common

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.map
import fleet.docker.protocol.DockerError
import kotlinx.coroutines.CoroutineScope

// The docker command line, one function per command; each result is the command's output or the
// docker error it printed.

fun defaultObjectMapper(): ObjectMapper =
  ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

private suspend fun DockerProcessExecutor.output(vararg args: String): RpcResult<String, DockerError> =
  process(arrayOf(*args), null) { it.toOutput() }

private suspend fun DockerProcessExecutor.run(vararg args: String): RpcResult<Unit, DockerError> =
  output(*args).map { }

// docker prints one JSON object a line for --format '{{json .}}'
private fun <T> parseLines(output: String, read: (JsonNode) -> T): List<T> {
  val mapper = defaultObjectMapper()
  return output.lineSequence().filter { it.isNotBlank() }.map { read(mapper.readTree(it)) }.toList()
}

private fun JsonNode.text(name: String): String = get(name)?.asText() ?: ""

private fun rawImage(node: JsonNode) = RawImage(node.text("ID"), node.text("Repository"), node.text("Tag"))

private fun rawContainer(node: JsonNode) =
  RawContainer(node.text("ID"), node.text("Status"), node.text("State"), node.text("Names"), node.text("Image"),
               node.get("Labels")?.asText(), node.text("Ports"))

/** Runs [args] in the container, as [user] when given. */
suspend fun <T> DockerProcessExecutor.exec(containerId: String, args: Array<String>, user: String? = null,
                                           cc: suspend (CoroutineScope, DockerProcess) -> T): T {
  val userArgs = if (user != null) arrayOf("-u", user) else emptyArray()
  return process(arrayOf("exec", *userArgs, containerId, *args), null) { cc(this, it) }
}

suspend fun <T> DockerProcessExecutor.exec(containerId: String, vararg args: String, cc: suspend CoroutineScope.(DockerProcess) -> T): T =
  process(arrayOf("exec", containerId, *args), null, cc)

/** Runs [args] as one `sh -c` command line in the container, so operators like `&&` work. */
suspend fun <T> DockerProcessExecutor.execSh(containerId: String, args: Array<String>, user: String? = null,
                                             cc: suspend (CoroutineScope, DockerProcess) -> T): T =
  exec(containerId, arrayOf("sh", "-c", args.joinToString(" ")), user, cc)

suspend fun <T> DockerProcessExecutor.execSh(containerId: String, vararg args: String, cc: suspend CoroutineScope.(DockerProcess) -> T): T =
  exec(containerId, arrayOf("sh", "-c", args.joinToString(" ")), null) { scope, process -> cc(scope, process) }

/** Follows the daemon's event stream, one JSON event a line, until [cc] returns. */
suspend fun <T> DockerProcessExecutor.dockerEvents(cc: suspend CoroutineScope.(DockerProcess) -> T): T =
  process(arrayOf("events", "--format", "{{json .}}"), null, cc)

@JvmName("dockerEventsOf")
suspend fun <T> dockerEvents(executor: DockerProcessExecutor, cc: suspend CoroutineScope.(DockerProcess) -> T): T =
  executor.dockerEvents(cc)

/** Succeeds when the daemon answers. */
suspend fun dockerPs(executor: DockerProcessExecutor): RpcResult<Unit, DockerError> = executor.run("ps", "-q")

suspend fun DockerProcessExecutor.dockerRawImagesList(): RpcResult<List<RawImage>, DockerError> =
  output("images", "--format", "{{json .}}").map { parseLines(it, ::rawImage) }

@JvmName("dockerRawImagesListOf")
suspend fun dockerRawImagesList(executor: DockerProcessExecutor): RpcResult<List<RawImage>, DockerError> =
  executor.dockerRawImagesList()

suspend fun DockerProcessExecutor.dockerRawContainersList(): RpcResult<List<RawContainer>, DockerError> =
  output("ps", "-a", "--format", "{{json .}}").map { parseLines(it, ::rawContainer) }

/** The host ports published by the container; none when docker cannot tell. */
suspend fun DockerProcessExecutor.containerPorts(containerId: String): List<Int> =
  when (val result = output("ps", "-a", "--filter", "id=$containerId", "--format", "{{json .}}")) {
    is RpcResult.Success -> parseLines(result.value, ::rawContainer).firstOrNull()?.getPortsList() ?: emptyList()
    is RpcResult.Failure -> emptyList()
  }

private suspend fun DockerProcessExecutor.dockerInspect(id: String): RpcResult<String, DockerError> =
  output("inspect", id).map(DockerCommandsDockerInspectClosure2x1)

suspend fun DockerProcessExecutor.inspectContainer(containerId: String): RpcResult<String, DockerError> = dockerInspect(containerId)

suspend fun DockerProcessExecutor.inspectImage(imageId: String): RpcResult<String, DockerError> = dockerInspect(imageId)

suspend fun DockerProcessExecutor.startContainer(containerId: String): RpcResult<Unit, DockerError> = run("start", containerId)

@JvmName("startContainerOf")
suspend fun startContainer(executor: DockerProcessExecutor, containerId: String): RpcResult<Unit, DockerError> =
  executor.startContainer(containerId)

suspend fun stopContainer(executor: DockerProcessExecutor, containerId: String): RpcResult<Unit, DockerError> =
  executor.run("stop", containerId)

suspend fun DockerProcessExecutor.restartContainer(containerId: String): RpcResult<Unit, DockerError> = run("restart", containerId)

suspend fun DockerProcessExecutor.pauseContainer(containerId: String): RpcResult<Unit, DockerError> = run("pause", containerId)

suspend fun DockerProcessExecutor.unpauseContainer(containerId: String): RpcResult<Unit, DockerError> = run("unpause", containerId)

suspend fun DockerProcessExecutor.killContainer(containerId: String): RpcResult<Unit, DockerError> = run("kill", containerId)

suspend fun DockerProcessExecutor.removeContainer(containerId: String): RpcResult<Unit, DockerError> = run("rm", "-f", containerId)

suspend fun DockerProcessExecutor.deleteImage(imageName: String): RpcResult<Unit, DockerError> = run("rmi", imageName)

suspend fun pullImage(executor: DockerProcessExecutor, image: String): RpcResult<Unit, DockerError> = executor.run("pull", image)

suspend fun DockerProcessExecutor.pushImage(name: String): RpcResult<Unit, DockerError> = run("push", name)

suspend fun tagImage(executor: DockerProcessExecutor, imageId: String, name: String): RpcResult<Unit, DockerError> =
  executor.run("tag", imageId, name)

/** Starts a detached container of the image; the result is its short id. */
suspend fun DockerProcessExecutor.runImage(imageId: String, args: List<String>): RpcResult<String, DockerError> =
  output("run", "-d", *args.toTypedArray(), imageId).map { DockerCommandsRunImageClosure2x1(it.trim()) }

suspend fun DockerProcessExecutor.copyFileToContainer(containerId: String, from: ProtocolPath, to: String): RpcResult<Unit, DockerError> =
  run("cp", from.joinToString(), "$containerId:$to")

suspend fun createNetwork(executor: DockerProcessExecutor, networkId: String): RpcResult<Unit, DockerError> =
  executor.run("network", "create", networkId)

suspend fun deleteNetwork(executor: DockerProcessExecutor, networkId: String): RpcResult<Unit, DockerError> =
  executor.run("network", "rm", networkId)

/** Connects the container to the network; the result is the container's address on it. */
suspend fun connectContainerToNetwork(executor: DockerProcessExecutor, containerId: String, networkId: String): RpcResult<String, DockerError> =
  when (val connected = executor.run("network", "connect", networkId, containerId)) {
    is RpcResult.Failure -> connected
    is RpcResult.Success -> executor.output("inspect", "--format", "{{(index .NetworkSettings.Networks \"$networkId\").IPAddress}}", containerId)
      .map(DockerCommandsConnectContainerToNetworkClosure4x1)
  }

suspend fun disconnectContainerFromNetwork(executor: DockerProcessExecutor, containerId: String, networkId: String): RpcResult<Unit, DockerError> =
  executor.run("network", "disconnect", networkId, containerId)

/** The daemon's socket as a file path, without its `unix://` scheme; null when docker named none. */
fun DockerError.ConnectionToDaemonError.getSocketFile(): String? = socket?.removePrefix("unix://")
