/*
 * Gives every serializable command a string-to-string metadata map.
 */
package fleet.common.run.api

import kotlinx.serialization.Serializable

@Serializable
sealed interface CommandWithMeta {
  val meta: Map<String, String>
}
