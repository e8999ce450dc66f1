/*
 * Serializable enum with two cache-hint values: NONE and LANGUAGE.
 */
package fleet.protocol.code.extract

import kotlinx.serialization.Serializable

@Serializable
enum class ExtractTypeCacheHint {
  NONE,
  LANGUAGE
}
