/*
 * Common contract for rows with a staging checkbox that stage or resolve their files
 * asynchronously.
 */
package fleet.git.frontend

import fleet.compose.theme.components.checkbox.CheckboxState

sealed interface StageableItem {
  val busy: Boolean
  val enabled: Boolean
  val staged: CheckboxState
  suspend fun setStaged(staged: Boolean)
  suspend fun markResolved()
}
