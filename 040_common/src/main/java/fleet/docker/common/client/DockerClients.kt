package fleet.docker.common.client

import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.core.DefaultDockerClientConfig
import com.github.dockerjava.core.DockerClientImpl
import fleet.api.exec.ChannelInputStream
import fleet.api.exec.ChannelOutputStream
import fleet.docker.common.DockerProcessExecutor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The docker command line's arguments that turn its standard input and output into a connection to the
 * daemon it is configured for (its own context, DOCKER_HOST, or the host it runs on through ssh).
 */
private val DIAL_STDIO = listOf("system", "dial-stdio")

private fun dockerClientOf(connect: () -> StdioConnection): Pair<DockerClient, StdioDockerHttpClient> {
  val httpClient = StdioDockerHttpClient(connect)
  val config = DefaultDockerClientConfig.createDefaultConfigBuilder().build()
  return DockerClientImpl.getInstance(config, httpClient) to httpClient
}

private suspend fun <T> withDockerClient(connect: () -> StdioConnection, cc: suspend CoroutineScope.(DockerClient) -> T): T {
  val (client, httpClient) = dockerClientOf(connect)
  return try {
    coroutineScope { cc(client) }
  }
  finally {
    httpClient.close()
    runCatching { client.close() }
  }
}

/**
 * Runs [cc] with a docker-java client whose requests go through `docker system dial-stdio`, started by
 * [startProcess] with the docker arguments it is given (for example through ssh on another machine); each
 * request runs its own process, ended when its response is closed or the client is done.
 */
suspend fun <T> createDockerClient(
  startProcess: (List<String>) -> Process,
  cc: suspend CoroutineScope.(DockerClient) -> T,
): T = withDockerClient({
  val process = startProcess(DIAL_STDIO)
  // docker's own complaints go to its error output; it is read so that a chatty process never blocks
  Thread({ runCatching { process.errorStream.use { it.readAllBytes() } } }, "docker-dial-stdio-stderr")
    .apply { isDaemon = true }.start()
  StdioConnection(process.inputStream, process.outputStream) { process.destroy() }
}, cc)

/**
 * Runs [cc] with a docker-java client whose requests go through `docker system dial-stdio` run by [executor]
 * (the docker executable of a host, local or remote); each request runs its own process in the client's
 * coroutine scope, ended when its response is closed or the client is done.
 */
suspend fun <T> createDockerClient(
  executor: DockerProcessExecutor,
  cc: suspend CoroutineScope.(DockerClient) -> T,
): T = coroutineScope {
  val scope = this
  withDockerClient({
    val opened = CompletableDeferred<StdioConnection>()
    val job = scope.launch(Dispatchers.IO) {
      try {
        executor.process(DIAL_STDIO.toTypedArray(), null) { dockerProcess ->
          val process = dockerProcess.process
          val ended = CompletableDeferred<Unit>()
          val stderr = launch { for (ignored in process.stderr) Unit }
          opened.complete(StdioConnection(ChannelInputStream(process.stdout), ChannelOutputStream(process.stdin)) { ended.complete(Unit) })
          try {
            ended.await()
          }
          finally {
            stderr.cancel()
          }
        }
      }
      catch (e: CancellationException) {
        throw e
      }
      catch (e: Throwable) {
        // A process that could not start fails this request only, not the client's whole scope.
        opened.completeExceptionally(e)
      }
    }
    job.invokeOnCompletion { cause ->
      opened.completeExceptionally(cause ?: IllegalStateException("docker system dial-stdio ended before it connected"))
    }
    runBlocking { opened.await() }
  }, cc)
}
