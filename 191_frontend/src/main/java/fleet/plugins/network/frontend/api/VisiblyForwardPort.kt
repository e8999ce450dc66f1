package fleet.plugins.network.frontend.api

import fleet.common.NetworkService
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.rpc.core.Blob
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

/**
 * Forwards [remotePort] of the host that [networkService] serves to a port of this machine: [localPort], or a free
 * one when null. The forwarding lasts as long as the returned entity, which records both ports; each connection
 * made to the local port is joined to a new connection to the remote port.
 */
suspend fun visiblyForwardPort(networkService: NetworkService, pluginScope: PluginScope, remotePort: Int, localPort: Int?): VisibleTcpProxyEntity {
  val serverSocket = withContext(Dispatchers.IO) { ServerSocket(localPort ?: 0, 50, InetAddress.getLoopbackAddress()) }
  val proxy = change {
    new(VisibleTcpProxyEntity) {
      it[VisibleTcpProxyEntity.NetworkService] = networkService
      it[VisibleTcpProxyEntity.FromPort] = remotePort
      it[VisibleTcpProxyEntity.ToPort] = serverSocket.localPort
    }
  }
  pluginScope.saga(proxy, name = "forward port $remotePort to ${serverSocket.localPort}") {
    // closing the server socket is what ends a blocked accept once the entity is gone
    coroutineContext.job.invokeOnCompletion { serverSocket.close() }
    try {
      while (isActive) {
        val socket = runInterruptible(Dispatchers.IO) { serverSocket.accept() }
        launch { networkService.joinToRemote(socket, remotePort) }
      }
    }
    catch (_: IOException) {
    }
    finally {
      serverSocket.close()
    }
  }
  return proxy
}

/** [visiblyForwardPort] through this network service. */
@JvmName("visiblyForwardPortOf")
suspend fun NetworkService.visiblyForwardPort(pluginScope: PluginScope, remotePort: Int, localPort: Int?): VisibleTcpProxyEntity =
  visiblyForwardPort(this, pluginScope, remotePort, localPort)

private suspend fun NetworkService.joinToRemote(socket: Socket, remotePort: Int) {
  socket.use {
    coroutineScope {
      val toRemote = Channel<Blob>(Channel.BUFFERED)
      val fromRemote = Channel<Blob>(Channel.BUFFERED)
      launch(Dispatchers.IO) {
        try {
          val input = socket.getInputStream()
          val buffer = ByteArray(8192)
          while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            toRemote.send(Blob(buffer.copyOf(read)))
          }
        }
        catch (_: IOException) {
        }
        finally {
          toRemote.close()
        }
      }
      launch(Dispatchers.IO) {
        try {
          val output = socket.getOutputStream()
          for (blob in fromRemote) {
            output.write(blob.bytes)
            output.flush()
          }
        }
        catch (_: IOException) {
        }
        finally {
          socket.close()
        }
      }
      try {
        connect(remotePort, toRemote, fromRemote)
      }
      finally {
        fromRemote.close()
      }
    }
  }
}
