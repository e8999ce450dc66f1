/*
 * Lists the stages of a rename session, each given an explicit order from 0 through 7.
 */
package fleet.frontend.code.rename

import kotlinx.serialization.Serializable

@Serializable
enum class RenameSessionState(val order: Int) {
  INITIAL(order = 0),
  TARGET_SEARCH(order = 1),
  TARGET_FOUND(order = 2),
  USAGES_SEARCH(order = 3),
  USAGES_FOUND(order = 4),
  APPLY_PREVIEW(order = 5),
  RENAME_CALCULATED(order = 6),
  FINISHED(order = 7)
}
