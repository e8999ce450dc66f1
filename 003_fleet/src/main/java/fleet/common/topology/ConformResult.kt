/*
 * Holds a conform outcome: deserialized metadata values on success, or the missing API and
 * metadata keys otherwise.
 */
package fleet.common.topology

import fleet.api.topology.ApiKey

sealed interface ConformResult {
  data class Conformed(
    val deserializedMeta: Map<Contract.MetaKey<*>, Any>,
  ) : ConformResult
  data class Mismatch(
    val missingApis: Set<ApiKey<*>>,
    val missingMeta: Set<Contract.MetaKey<*>>,
  ) : ConformResult
}
