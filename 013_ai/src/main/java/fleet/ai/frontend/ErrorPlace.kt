/*
 * Defines a three-value enum that kotlinx.serialization encodes by constant name.
 */
package fleet.ai.frontend

import kotlinx.serialization.Serializable

@Serializable
enum class ErrorPlace {
  NONE,
  AUTH,
  CALL,
}
