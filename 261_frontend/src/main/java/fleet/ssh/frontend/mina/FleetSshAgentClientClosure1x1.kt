package fleet.ssh.frontend.mina

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.consumeEach
import org.apache.sshd.common.util.buffer.ByteArrayBuffer

// sshagent client implementation: listen for incoming message from the output channel and assemble them into complete messages
// place the complete messages inside a messaging channel
internal class FleetSshAgentClientClosure1x1(
    private val client: FleetSshAgentClient,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val receiveBuffer = ByteArrayBuffer()
        client.outputChannel.consumeEach { blob ->
            receiveBuffer.putBuffer(blob.asBuffer())
            if (receiveBuffer.available() >= Integer.BYTES) {
                val rpos = receiveBuffer.rpos()
                val len = receiveBuffer.getInt() // message size
                // A negative length means the stream is corrupt, and check fails the whole
                // listener.
                check(len >= 0) { "Illegal message length: $len" }
                // Rewind to the length prefix, so the following getBytes reads the length itself
                // and then exactly that many payload bytes.
                receiveBuffer.rpos(rpos)
                if (receiveBuffer.available() >= Integer.BYTES + len) {
                    // copy the complete message out of the receive buffer
                    try {
                        // The queued message holds only the payload, without its four-byte length
                        // prefix.
                        client.messageChannel.send(ByteArrayBuffer(receiveBuffer.getBytes()))
                    }
                    catch (e: ClosedSendChannelException) {
                        scope.cancel() // stop listening to output messages because we have already shut down
                    }
                    // Drop the consumed bytes so the buffer keeps only the unread remainder.
                    receiveBuffer.compact()
                }
            }
        }
    }
}
