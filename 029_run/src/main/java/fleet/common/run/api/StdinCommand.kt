/*
 * Serializable command that carries a Blob of standard input data, with a metadata map that
 * defaults to empty.
 */
package fleet.common.run.api

import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.serialization.Serializable

@Serializable
data class StdinCommand(
  @Serializable(BlobSerializer::class) val data: Blob,
  override val meta: Map<String, String> = emptyMap()
) : CommandWithMeta
