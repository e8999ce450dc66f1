/*
 * A serializable supervisor key; toString gives the bare key string.
 */
package fleet.supervisor.api

import kotlinx.serialization.Serializable

@Serializable
data class SupervisorKey(val key: String) {
  override fun toString(): String {
    return key
  }
}
