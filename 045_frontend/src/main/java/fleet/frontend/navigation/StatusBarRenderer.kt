/*
 * Holds a composable that draws the status bar within an ElnoviaContext.
 */
package fleet.frontend.navigation

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

data class StatusBarRenderer(
  val statusBarRenderer: @Composable ElnoviaContext.() -> Unit
)
