package fleet.rpc.core

import java.util.Base64

/** The text form of [blob] that [BlobSerializer] writes (its bytes in Base64). */
fun BlobSerializer.toData(blob: Blob): String = Base64.getEncoder().encodeToString(blob.bytes)

/** The blob whose text form (as written by [toData]) is [data]. */
fun BlobSerializer.fromData(data: String): Blob = Blob(Base64.getDecoder().decode(data))
