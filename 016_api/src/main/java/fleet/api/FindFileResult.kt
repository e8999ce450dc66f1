/*
 * Serializable find-file response holding matched paths and a separate total count, tagged with a
 * serial name for polymorphic decoding.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fsd.response/find-file")
data class FindFileResult(val paths: List<ProtocolPath>, val totalCount: Int)
