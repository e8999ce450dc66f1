package fleet.protocol.run

import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.serialization.Serializable

/** A terminal update in the binary form the emulator sends (read with [TerminalUpdateBinaryDecoder]). */
@Serializable
data class TerminalUpdateWrapper(@Serializable(BlobSerializer::class) val blob: Blob)
