package fleet.workspace

import fleet.api.HostId
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.nio.file.Path

/**
 * Runs [block] while [sharedFsdInstance] serves the file system of [hostId] to the workspace server at
 * [realAddress] under [route]; the serving stops when [block] ends. Without an instance, [block] just runs.
 * [nonTransient] marks a serving that stands for the whole life of its caller (the local file system daemon);
 * it is stopped the same way when [block] ends.
 */
suspend fun <T> withFsdInstanceServing(
  sharedFsdInstance: SharedFsdInstance?,
  realAddress: RealAddress,
  hostId: HostId,
  route: UID,
  nonTransient: Boolean = false,
  block: suspend CoroutineScope.() -> T,
): T {
  if (sharedFsdInstance == null) return coroutineScope(block)
  val instance = sharedFsdInstance.serve(realAddress.host, realAddress.port, hostId, route, essentialsOnly = false, presentableName = null)
  try {
    return coroutineScope(block)
  }
  finally {
    withContext(NonCancellable) { sharedFsdInstance.stopServing(instance) }
  }
}

@JvmName("withFsdInstanceServingOf")
suspend fun <T> SharedFsdInstance?.withFsdInstanceServing(
  realAddress: RealAddress,
  hostId: HostId,
  route: UID,
  nonTransient: Boolean = false,
  block: suspend CoroutineScope.() -> T,
): T = withFsdInstanceServing(this, realAddress, hostId, route, nonTransient, block)

/**
 * Starts the file system daemon at [fsdPath] (logs, caches and configs under the paths given, [ignores] left out of
 * its watching, [envPatch] added to its environment), runs [body] with the instance that sends it
 * [SharedFsdInstance.FsdCommand]s, one JSON line each on its standard input, and stops it when [body] ends.
 */
suspend fun <T> withSharedFsdInstance(
  logsPath: Path,
  fsdPath: Path,
  cachesPath: Path,
  configsPath: Path,
  ignores: List<Path>,
  envPatch: Map<String, String>,
  body: suspend CoroutineScope.(SharedFsdInstance) -> T,
): T {
  val command = listOf(fsdPath.toString(), "--logs", logsPath.toString(), "--caches", cachesPath.toString(),
                       "--configs", configsPath.toString()) + ignores.flatMap { listOf("--ignore", it.toString()) }
  val process = withContext(Dispatchers.IO) {
    ProcessBuilder(command).also { it.environment().putAll(envPatch) }.redirectErrorStream(true)
      .redirectOutput(logsPath.resolve("fsd.out").toFile()).start()
  }
  val input = process.outputStream.bufferedWriter(Charsets.UTF_8)
  val instance = object : SharedFsdInstance {
    private fun send(command: SharedFsdInstance.FsdCommand) = synchronized(input) {
      input.write(Json.encodeToString(SharedFsdInstance.FsdCommand.serializer(), command))
      input.write("\n")
      input.flush()
    }

    override fun serve(
      workspaceHost: String,
      workspacePort: Int,
      fsdHostId: HostId,
      route: UID,
      essentialsOnly: Boolean,
      presentableName: String?,
    ): SharedFsdInstance.InstanceId {
      val id = UID.random()
      send(SharedFsdInstance.FsdCommand.Start(
        SharedFsdInstance.FsdParameters(workspaceHost, workspacePort, fsdHostId, route, essentialsOnly, presentableName), id))
      return SharedFsdInstance.InstanceId(id)
    }

    override fun stopServing(instance: SharedFsdInstance.InstanceId) = send(SharedFsdInstance.FsdCommand.Stop(instance.id))
  }
  try {
    return coroutineScope { body(instance) }
  }
  finally {
    withContext(NonCancellable + Dispatchers.IO) {
      runCatching { input.close() }
      process.destroy()
      process.waitFor()
    }
  }
}
