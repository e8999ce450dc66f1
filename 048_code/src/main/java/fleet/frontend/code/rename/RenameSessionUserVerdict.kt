/*
 * Holds the user's serializable answer to a rename session: confirm or cancel.
 */
package fleet.frontend.code.rename

import kotlinx.serialization.Serializable

@Serializable
enum class RenameSessionUserVerdict {
  CONFIRM,
  CANCEL
}
