/*
 * Contract to start a Docker process and return what the callback computes from it.
 */
package fleet.docker.common

import fleet.api.Pty
import kotlinx.coroutines.CoroutineScope

interface DockerProcessExecutor {
  suspend fun <T> process(args: Array<String>, pty: Pty?, cc: suspend CoroutineScope.(DockerProcess) -> T): T
}
