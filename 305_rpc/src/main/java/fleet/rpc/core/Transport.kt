package fleet.rpc.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import java.net.Socket

/** One end of a connection that carries rpc messages as JSON text, one message a frame. */
class RpcTransport(val incoming: ReceiveChannel<String>, val outgoing: SendChannel<String>) {
  companion object {
    /** Two ends joined in memory: what one sends the other receives. */
    fun pair(): Pair<RpcTransport, RpcTransport> {
      val aToB = Channel<String>(Channel.UNLIMITED)
      val bToA = Channel<String>(Channel.UNLIMITED)
      return RpcTransport(bToA, aToB) to RpcTransport(aToB, bToA)
    }

    /** Messages over a socket, one line each (JSON text holds no raw line breaks). */
    fun socket(scope: CoroutineScope, socket: Socket): RpcTransport {
      val incoming = Channel<String>(Channel.UNLIMITED)
      val outgoing = Channel<String>(Channel.UNLIMITED)
      scope.launch(Dispatchers.IO) {
        try {
          socket.getInputStream().bufferedReader(Charsets.UTF_8).useLines { lines -> lines.forEach { incoming.send(it) } }
          incoming.close()
        }
        catch (e: Throwable) {
          incoming.close(e)
        }
      }
      scope.launch(Dispatchers.IO) {
        try {
          val writer = socket.getOutputStream().bufferedWriter(Charsets.UTF_8)
          for (line in outgoing) {
            writer.write(line)
            writer.write("\n")
            if (outgoing.isEmpty) writer.flush()
          }
          writer.flush()
        }
        catch (e: java.io.IOException) {
          // the other side is gone; the reader ends the connection
        }
        finally {
          socket.close()
        }
      }
      return RpcTransport(incoming, outgoing)
    }
  }
}
