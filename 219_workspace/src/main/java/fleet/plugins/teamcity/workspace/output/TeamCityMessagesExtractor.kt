package fleet.plugins.teamcity.workspace.output

import fleet.rpc.core.Blob

import jetbrains.buildServer.messages.serviceMessages.MapSerializerUtil
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage
import jetbrains.buildServer.messages.serviceMessages.ServiceMessagesParser

class TeamCityMessagesExtractor(
    private val onTeamCityMessage: suspend (ServiceMessage) -> Unit,
    private val onRawOutput: suspend (Blob) -> Unit,
) {
    /** leftover bytes from the previous [process] call */
    private var carryOverBytes = ByteArray(0)
    /** decoded string pending to be parsed */
    private var pendingString = ""

    private val parser = ServiceMessagesParser().apply {
        validateRequiredAttributes = true
    }

    suspend fun process(blob: Blob) {
        val availableBytes = carryOverBytes + blob.bytes
        // A UTF-8 sequence cut off at the blob boundary is left out of the decoded range, which
        // keeps those bytes undecoded.
        val completeLength = completeUtf8Length(availableBytes)
        val decodedText = availableBytes.decodeToString(0, completeLength)
        // The cut-off tail, e.g. 2 of a 3-byte char, is carried to the next call.
        carryOverBytes = availableBytes.copyOfRange(completeLength, availableBytes.size)
        pendingString = parseAsMuchAsPossible(pendingString + decodedText)
    }

    suspend fun flush() {
        // Text holding an unfinished service message is dropped rather than emitted as raw output.
        if ("##teamcity[" !in pendingString) {
            onRawOutput(Blob(pendingString.encodeToByteArray() + carryOverBytes))
        }
    }


    private suspend fun parseAsMuchAsPossible(input: String): String {
        var remainder = input

        var shouldFindNext = true
        while (true) {
            val firstTcStart = remainder.indexOf("##teamcity[")
            if (shouldFindNext) {
                if (firstTcStart == -1) {
                    // A trailing "#", "##te" and so on could still become a message once more
                    // bytes arrive, so that text is held back.
                    val maybeFirstTcStart =
                        remainder.indices.find { pos ->
                            remainder[pos] == '#' && "##teamcity[".startsWith(remainder.substring(pos))
                        }
                    if (maybeFirstTcStart != null) {
                        // the remainder may contain a prefix of ##teamcity[, wait more bytes
                        break
                    }
                    else {
                        onRawOutput.invoke(remainder.encodeToByteArray().let(::Blob))
                        remainder = ""
                        break
                    }
                }
                else if (firstTcStart > 0) {
                    onRawOutput.invoke(remainder.take(firstTcStart).encodeToByteArray().let(::Blob))
                    remainder = remainder.drop(firstTcStart)
                    shouldFindNext = false
                    continue
                }
            } else {
                // After raw text is emitted the message start sits at index 0, so this drop
                // removes nothing.
                remainder = remainder.drop(firstTcStart)
            }

            val ends = findTcMessageEnd(remainder)
            if (ends == -1) {
                // remainder didn't contain a full message, wait more bytes to come
                break
            }

            val text = remainder.take(ends)
            shouldFindNext = true
            // skip the newline that follows the message
            remainder = remainder.drop(ends).removePrefix("\n").removePrefix("\r\n")

            val callback = FleetTcServiceMessageCallback(text)
            parser.parse(text, callback)
            if (callback.parsedMessage != null) {
                onTeamCityMessage.invoke(callback.parsedMessage!!)
            } else {
                // Text that fails to parse as a valid message is passed on as raw output.
                onRawOutput.invoke(text.encodeToByteArray().let(::Blob))
            }
        }
        return remainder
    }

    /**
     * Returns the position right after the closing `]` of a TeamCity Service Message.
     *
     * Returns -1 if text ends before the end of the message (only escaped `]` are found)
     */
    private fun findTcMessageEnd(text: String): Int {
        var pos = 0
        do {
            // Starts one past pos, so index 0 is never checked and pos - 1 is always a valid
            // index.
            pos = text.indexOf("]", pos + 1)
        } while (pos != -1
                 && text[pos - 1] == MapSerializerUtil.STD_ESCAPER2.escapeCharacter
        )
        return if (pos == -1) -1 else pos + 1
    }

    /** Returns the length of [bytes] without a trailing, incomplete UTF-8 sequence. */
    private fun completeUtf8Length(bytes: ByteArray): Int {
        var i = bytes.size - 1
        var continuation = 0
        while (i >= 0 && continuation < 3 && (bytes[i].toInt() and 0xC0) == 0x80) {
            i--
            continuation++
        }
        if (i < 0) return bytes.size
        val lead = bytes[i].toInt() and 0xFF
        val needed = when {
            lead >= 0xF0 -> 3
            lead >= 0xE0 -> 2
            lead >= 0xC0 -> 1
            else -> 0
        }
        return if (needed > continuation) i else bytes.size
    }

}
