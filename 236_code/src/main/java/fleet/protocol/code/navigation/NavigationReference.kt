package fleet.protocol.code.navigation

import kotlinx.serialization.Serializable

/**
 * Reference identified by primary text range.
 */
@Serializable data class NavigationReference(
  val startOffset: Long,
  val endOffset: Long,
)
