/*
 * Outcome of checking a provider against a contract: either decoded meta values, or the missing
 * apis and meta keys.
 */
package fleet.common.topology

import fleet.api.topology.ApiKey

sealed interface ConformResult {
  data class Conformed(val deserializedMeta: Map<Contract.MetaKey<*>, Any>) : ConformResult
  data class Mismatch(val missingApis: Set<ApiKey<*>>, val missingMeta: Set<Contract.MetaKey<*>>) : ConformResult
}
