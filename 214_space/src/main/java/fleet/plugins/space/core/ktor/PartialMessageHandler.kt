/*
 * Reassembles messages that arrive in fragments and hands each complete message to a suspend
 * callback. The binary and text handlers both run their fragments through one inline routine and
 * supply their own buffer operations: a ByteChannel for bytes, a StringBuilder for text. Each
 * handler keeps its buffer between calls, so the fragments of one message must arrive in order,
 * with isLast set only on the final one.
 */
package fleet.plugins.space.core.ktor

import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.writeFully

// A final fragment arriving on an empty buffer is delivered as is; otherwise fragments are
// accumulated and the assembled message is delivered once the last fragment arrives.
private inline fun <T : Any> processPartialMessage(msg: T, isLast: Boolean, isBufferEmpty: Boolean, appendToBuffer: (T) -> Unit, readAndClearBuffer: () -> T, onMessageComplete: (T) -> Unit) {
    if (isBufferEmpty && isLast) {
        onMessageComplete(msg)
    }
    else {
        appendToBuffer(msg)
        if (isLast) {
            // Reading also clears the buffer, so the first fragment of the next message can take
            // the direct path again if it is also final.
            val fullMsg = readAndClearBuffer()
            onMessageComplete(fullMsg)
        }
    }
}

class PartialBinaryMessageHandler(private val onMessageComplete: suspend (ByteArray) -> Unit) {
    private val buffer = ByteChannel(autoFlush = true)

    suspend fun processMessage(bytes: ByteArray, isLast: Boolean = true) {
        // The emptiness check runs before this fragment is written. For fragments of 3 and then 5
        // bytes, the last flagged isLast, the channel holds 8 bytes, and the read fills an array
        // sized from availableForRead.
        processPartialMessage(bytes, isLast, isBufferEmpty = buffer.availableForRead == 0, appendToBuffer = { buffer.writeFully(it) }, readAndClearBuffer = {
            val bytes = ByteArray(buffer.availableForRead)
            buffer.readAvailable(bytes)
            bytes
        }) { onMessageComplete(it) }
    }
}

class PartialTextMessageHandler(private val onMessageComplete: suspend (String) -> Unit) {
    private val textBuilder = StringBuilder()

    suspend fun processMessage(text: String, isLast: Boolean = true) {
        // An empty builder plus isLast means an unfragmented string, which is passed on without
        // being appended first.
        processPartialMessage(text, isLast, isBufferEmpty = textBuilder.isEmpty(), appendToBuffer = textBuilder::append, readAndClearBuffer = {
            val text = textBuilder.toString()
            textBuilder.clear()
            text
        }) { onMessageComplete(it) }
    }
}
