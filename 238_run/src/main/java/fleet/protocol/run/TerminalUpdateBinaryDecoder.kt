/*
 * Decodes one binary terminal update from a byte array into a TerminalUpdate by reading fields
 * front to back with a single shared cursor. decodeTerminalUpdate reads a one-byte tag and hands
 * off to a reader for that variant. Those readers build screen state, lines, chunks and markers
 * from the same primitives: fixed little-endian integers, varints, length-prefixed UTF-8 strings,
 * counted sequences and optional values. Every read advances index and index is never reset, so
 * fields must be consumed in exactly the order they were written. Unknown tags or ordinals throw
 * through error.
 */
package fleet.protocol.run

import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.CursorShape
import fleet.api.exec.KeypadMode
import fleet.api.exec.Line
import fleet.api.exec.LineChunk
import fleet.api.exec.LineShellMarker
import fleet.api.exec.MouseFormat
import fleet.api.exec.MouseMode
import fleet.api.exec.MouseModeInfo
import fleet.api.exec.ScreenState
import fleet.api.exec.ShellMarker
import fleet.api.exec.TerminalColor

internal class TerminalUpdateBinaryDecoder(val bytes: ByteArray) {
    /**
     * Position of the next unread byte; every consume step advances it past what it read.
     */
    private var index = 0


    /**
     * Masks to 0..255 so a negative byte such as 0xFF becomes 255u rather than a sign-extended
     * value whose high bits would spill into the OR of the wider readers.
     */
    fun Byte.extend32(): UInt = (this.toUInt() and 0xFFu)
    fun consumeU8(): Byte { return bytes[index++] }

    // Little-endian 16-bit value
    fun consumeU16(): UShort {
        // Example: bytes 0x34, 0x12 yield 0x1234.
        return ((bytes[index++].extend32()) or
                (bytes[index++].extend32() shl 8)
                ).toUShort()
    }

    // Little-endian 32-bit value
    fun consumeU32(): UInt {
        return bytes[index++].extend32() or
                (bytes[index++].extend32() shl 8) or
                (bytes[index++].extend32() shl 16) or
                (bytes[index++].extend32() shl 24)
    }

    // LEB128-style varint: 7 data bits per byte, high bit set while more bytes follow
    fun consumeVarint(): ULong {
        var out: ULong = 0u
        // Shifts run 0, 7, ..., 63, so at most ten bytes are read. Example: 0xAC, 0x02 gives 0x2C
        // or (2 shl 7) = 44 + 256 = 300.
        for (i in 0 until 64 step 7) {
            val b = bytes[index++]
            out = out or ((b.toULong() and 0x7Fu) shl i)
            if ((b.toULong() and 0x80u) == 0uL) return out
        }
        // Reached only when all ten bytes had their continuation bit set.
        error("Invalid varint: varint cannot exceed 64 bits.")
    }

    fun consumeProtocolPath(): ProtocolPath {
        // Tag 0 (Unix) carries no extra data, while tag 1 (Windows) is followed by a string before
        // the segment list.
        val root = when (val rootType = consumeU8()) {
            0.toByte() -> Root.Unix
            1.toByte() -> Root.Windows(consumeString())
            else -> error("Unknown ProtocolPath root type: $rootType")
        }
        val segments = consumeSeq { consumeString() }

        return ProtocolPath(root, segments)
    }

    private fun consumeString(): String {
        val size = consumeVarint()
        // The varint counts UTF-8 bytes, not characters, and index advances by that same byte
        // count.
        val res = String(bytes, index, size.toInt(), Charsets.UTF_8)
        index += size.toInt()
        return res
    }

    /**
     * A varint count comes first, then that many items. Each item is read with this decoder as
     * receiver, so items share the cursor, and a count of 0 yields an empty list.
     */
    private inline fun <T> consumeSeq(consumeItem: TerminalUpdateBinaryDecoder.() -> T) : List<T> {
        val size = consumeVarint().toInt()
        val seq = ArrayList<T>()
        for (i in 0 until size) {
            seq.add(consumeItem())
        }
        return seq
    }

    private inline fun <T> consumeOption(consumeItem: TerminalUpdateBinaryDecoder.() -> T) : T? {
        // Discriminant 0 means absent and consumes nothing further; 1 means the value follows
        // immediately.
        val discriminant = consumeU8()
        return when(discriminant) {
            0.toByte() -> null
            1.toByte() -> consumeItem()
            else -> error("Unknown Option type: $discriminant")
        }
    }

    fun decodeTerminalUpdate(): TerminalUpdate {
        // Tags 0 to 3 select the variant; the tag byte itself is consumed before the variant
        // reader starts.
        return when (consumeU8()) {
            0.toByte() -> consumeStateUpdate()
            3.toByte() -> consumeShellInitialized()
            1.toByte() -> consumeExecutionUnitBegin()
            2.toByte() -> consumeExecutionUnitComplete()
            else -> error("Unknown terminal update type: ${bytes[0]}.")
        }
    }

    private fun consumeShellInitialized(): TerminalUpdate {
        return TerminalUpdate.ShellInitialized(
            historyFile = consumeOption { consumeProtocolPath() }
        )
    }

    private fun consumeExecutionUnitBegin(): TerminalUpdate {
        return TerminalUpdate.ExecutionUnitBegin(command = consumeString())
    }

    private fun consumeExecutionUnitComplete(): TerminalUpdate {
        val lines = consumeSeq { consumeLine() }
        // Wire order after the lines is exit code, the 32-bit screen row count, elapsed time, then
        // the optional working directory.
        val exitCode = consumeVarint().toInt()
        // the rows of the screen: the lines before them went to the history
        val termSize = consumeU32().toInt()
        // historyLines counts lines beyond the screen rows: 30 lines with 24 rows gives 6, and
        // fewer lines than rows gives 0 instead of a negative number.
        return TerminalUpdate.ExecutionUnitComplete(
            grid = lines,
            historyLines = (lines.size - termSize).coerceAtLeast(0),
            exitCode = exitCode,
            elapsedTime = consumeVarint().toLong(),
            workingDirectory = consumeOption { consumeProtocolPath() }
        )
    }

    private fun consumeStateUpdate(): TerminalUpdate {
        // The named arguments are evaluated in the order written, so the screen state is read from
        // the bytes before the history lines.
        return TerminalUpdate.StateUpdate(
            screenState = consumeScreenState(),
            history = consumeSeq { consumeLine() }
        )
    }

    private fun consumeScreenState(): ScreenState {
        // The 16-bit attribute word is laid out as follows: bit 0 origin, 1 reverse, 2 bracketed
        // paste, 3 focus, 4-6 cursor shape, 7 keypad, 8 arrow keys, 9-11 mouse mode, 12-13 mouse
        // format, 14 history cleared.
        val attrs = consumeU16().toInt()
        // Example: attrs 0x4012 sets reverse (bit 1), cursor shape 1 (UNDERLINE) and history
        // cleared (bit 14).
        val originMode = ((attrs shr 0) and 0x1) != 0
        val reverseMode = ((attrs shr 1) and 0x1) != 0
        val bracketedPasteMode = ((attrs shr 2) and 0x1) != 0
        val focusMode = ((attrs shr 3) and 0x1) != 0
        val cursorShape = decodeCursorShape((attrs shr 4) and 0x7)
        val keypadMode = decodeKeypadMode((attrs shr 7) and 0x1)
        val arrowKeysMode = decodeArrowKeysMode((attrs shr 8) and 0x1)
        val mouseModeInfo =  MouseModeInfo(
            mouseMode = decodeMouseMode((attrs shr 9) and 0x7),
            mouseFormat = decodeMouseFormat((attrs shr 12) and 0x3)
        )

        // After the attribute word come five varints in this order, then the screen lines.
        val columns = consumeVarint().toInt()
        val rows = consumeVarint().toInt()
        val cursorRow = consumeVarint().toInt()
        val cursorColumn = consumeVarint().toInt()
        val windowTitleStackSize = consumeVarint().toInt()
        val lines = consumeSeq { consumeLine() }

        // clear is taken from bit 14 of the same attribute word.
        return ScreenState(
            lines,
            columns,
            rows,
            cursorRow,
            cursorColumn,
            mouseModeInfo,
            arrowKeysMode,
            keypadMode,
            originMode,
            reverseMode,
            cursorShape,
            bracketedPasteMode,
            focusMode,
            windowTitleStackSize,
            clear = ((attrs shr 14) and 0x1) != 0,
        )
    }

    /**
     * The 3-bit field can also carry 5 to 7, and these throw.
     */
    private fun decodeCursorShape(ordinal: Int): CursorShape {
        return when(ordinal) {
            0 -> CursorShape.BLOCK
            1 -> CursorShape.UNDERLINE
            2 -> CursorShape.BEAM
            3 -> CursorShape.HOLLOW_BLOCK
            4 -> CursorShape.HIDDEN
            else -> error("Invalid CursorShape ordinal")
        }
    }

    private fun decodeKeypadMode(ordinal: Int): KeypadMode {
        return when(ordinal) {
            0 -> KeypadMode.APPLICATION
            1 -> KeypadMode.NUMERIC
            else -> error("Invalid KeypadMode ordinal")
        }
    }

    private fun decodeArrowKeysMode(ordinal: Int): ArrowKeysMode {
        return when(ordinal) {
            0 -> ArrowKeysMode.APPLICATION
            1 -> ArrowKeysMode.CURSOR
            else -> error("Invalid ArrowKeysMode ordinal")
        }
    }

    /**
     * The 3-bit field allows 0 to 7; 6 and 7 throw.
     */
    private fun decodeMouseMode(ordinal: Int): MouseMode {
        return when(ordinal) {
            0 -> MouseMode.MOUSE_REPORTING_NONE
            1 -> MouseMode.MOUSE_REPORTING_NORMAL
            2 -> MouseMode.MOUSE_REPORTING_HILITE
            3 -> MouseMode.MOUSE_REPORTING_BUTTON_MOTION
            4 -> MouseMode.MOUSE_REPORTING_ALL_MOTION
            5 -> MouseMode.MOUSE_REPORTING_FOCUS
            else -> error("Invalid MouseMode ordinal")
        }
    }

    /**
     * The 2-bit field has exactly four values, and each one maps here.
     */
    private fun decodeMouseFormat(ordinal: Int): MouseFormat {
        return when(ordinal) {
            0 -> MouseFormat.MOUSE_FORMAT_XTERM_EXT
            1 -> MouseFormat.MOUSE_FORMAT_URXVT
            2 -> MouseFormat.MOUSE_FORMAT_SGR
            3 -> MouseFormat.MOUSE_FORMAT_XTERM
            else -> error("Invalid MouseFormat ordinal")
        }
    }

    /**
     * Wire order is a wrap flag byte (any nonzero value is true), then chunks, then markers.
     */
    private fun consumeLine() = Line(
        isWrapped = consumeU8() != 0.toByte(),
        chunks = consumeSeq { consumeLineChunk() },
        markers = consumeSeq { consumeLineShellMarker() }
    )

    private fun consumeLineShellMarker(): LineShellMarker {
        // Top 2 bits: marker kind, low 14 bits: column
        val footer = consumeU16().toInt()
        // Example: footer 0x8005 gives discriminant 2 (RPROMPT) and column 5; columns fit in
        // 0..16383.
        val shellMarkerDiscriminant = footer shr 14
        val column = footer and 0x3FFF

        val shellMarker = when (shellMarkerDiscriminant) {
            0 -> ShellMarker.PROMPT
            1 -> ShellMarker.COMMAND
            2 -> ShellMarker.RPROMPT
            3 -> ShellMarker.OUTPUT
            else -> error("Bad shell marker ordinal: $shellMarkerDiscriminant")
        }

        return LineShellMarker(column = column, marker = shellMarker )
    }

    private fun consumeLineChunk(): LineChunk {
        // The colour readers index bytes directly rather than through consumeU8, but they still
        // advance the shared cursor.
        fun consumeIndexed() = TerminalColor.Indexed(bytes[index++].toInt() and 0xFF)

        fun consumeRGB() = TerminalColor.RGB(bytes[index++].toInt() and 0xFF,
                                             bytes[index++].toInt() and 0xFF,
                                             bytes[index++].toInt() and 0xFF)

        // Top 2 bits: whether fg/bg colors are RGB or indexed, low 14 bits: length
        val footer = consumeU16()

        // Bit 15 marks an RGB foreground and bit 14 an RGB background. Example: 0x4003 reads one
        // index byte for the foreground, three bytes for the background, and gives length 3.
        val colorInfo = (footer.toInt() shr 14) and 0b11


        val (fgColor, bgColor) = when (colorInfo) {
            // Pair operands are evaluated left to right, so foreground bytes always precede
            // background bytes.
            0 -> consumeIndexed() to consumeIndexed()
            1 -> consumeIndexed() to consumeRGB()
            2 -> consumeRGB() to consumeIndexed()
            3 -> consumeRGB() to consumeRGB()
            else -> error("Even though we isolated two bits we still somehow end up with more than 4 cases")
        }

        // This length comes from the footer, apart from the byte count of the string that follows.
        val length = footer.toInt() and 0x3FFF

        // The text is stored after both colours.
        val content = consumeString()

        return LineChunk(text = content, fgColor = fgColor, bgColor = bgColor, length = length)
    }

}
