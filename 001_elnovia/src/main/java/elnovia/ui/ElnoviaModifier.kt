/*
 * A modifier element that wraps composable content in the elnovia context, given a debug location.
 */
package elnovia.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import elnovia.ElnoviaContext

interface ElnoviaModifier : Modifier.Element {
  fun wrap(
    content: @Composable ElnoviaContext.() -> Unit,
    debugLocation: DebugLocation,
  ): @Composable ElnoviaContext.() -> Unit
}
