/*
 * Holds a Compose color and a resettable flag for a commit view.
 */
package fleet.git.frontend

import androidx.compose.ui.graphics.Color

data class CommitViewOptions(
  val color: Color,
  val resettable: Boolean
)
