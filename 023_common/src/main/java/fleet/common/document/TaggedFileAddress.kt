package fleet.common.document

import fleet.api.FileAddress
import fleet.util.UID
import kotlinx.serialization.Serializable

/** A file address marked with the [tag] of the request flow that opened it, so that flows don't close each other's documents. */
@Serializable
data class TaggedFileAddress(val fileAddress: FileAddress, val tag: UID)
