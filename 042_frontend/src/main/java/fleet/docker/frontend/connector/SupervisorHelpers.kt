/*
 * Scopes Docker network resources to a suspend block: one helper creates a temporary network and
 * deletes it afterwards, the other connects a container to a network and disconnects it
 * afterwards. Setup runs under a progress indicator and throws if it fails, so the block never
 * runs without the resource. Cleanup runs in a non-cancellable finally and only logs its errors.
 * The last helper runs error-notification creation inside a kernel change.
 */
package fleet.docker.frontend.connector

import fleet.api.errorOrNull
import fleet.api.onFailure
import fleet.common.withProgress
import fleet.docker.common.DockerProcessExecutor
import fleet.docker.common.connectContainerToNetwork
import fleet.docker.common.createNetwork
import fleet.docker.common.deleteNetwork
import fleet.docker.common.disconnectContainerFromNetwork
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.util.UID
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun <T> DockerProcessExecutor.withTemporaryNetwork(block: suspend (networkId: String) -> T): T {
  // Each call gets a fresh random network name, so concurrent callers do not collide.
  val id = "n" + UID.random().id

  withProgress("Creating temporary network") {
    createNetwork(this@withTemporaryNetwork, id).onFailure { error(it.toString()) }
  }

  try {
    return block(id)
  }
  finally {
    // cleanup must run even if the caller was cancelled
    withContext(NonCancellable) {
      // Logging instead of throwing keeps a failed delete from replacing the block's result or
      // exception.
      deleteNetwork(this@withTemporaryNetwork, id).errorOrNull()?.let {
        SupervisorHelpers.log.error(it)
      }
    }
  }
}

internal suspend fun <T> DockerProcessExecutor.withContainerConnectedToNetwork(
  containerId: String,
  networkId: String,
  block: suspend (ip: String) -> T,
): T {
  // The block receives the connect step's value as the container's IP on that network.
  val ip = withProgress("Connecting to the network") {
    connectContainerToNetwork(this@withContainerConnectedToNetwork, containerId, networkId).onFailure { error(it.toString()) }
  }

  try {
    return block(ip)
  }
  finally {
    withContext(NonCancellable) {
      disconnectContainerFromNetwork(this@withContainerConnectedToNetwork, containerId, networkId).errorOrNull()?.let {
        SupervisorHelpers.log.error(it)
      }
    }
  }
}

internal suspend fun createErrorNotification(text: String) {
  // Runs the notification creation within a kernel change block.
  change {
    createErrorNotification(text)
  }
}
