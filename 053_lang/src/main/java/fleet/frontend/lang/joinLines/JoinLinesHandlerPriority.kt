/*
 * Serializable enum of three priority levels, declared as FIRST, DEFAULT, LAST.
 */
package fleet.frontend.lang.joinLines

import kotlinx.serialization.Serializable

@Serializable
public enum class JoinLinesHandlerPriority {
  FIRST, DEFAULT, LAST
}
