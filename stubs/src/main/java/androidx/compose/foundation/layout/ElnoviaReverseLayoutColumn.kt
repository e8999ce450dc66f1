// Stand-in for the view-context Column form of the IDE maker's Compose fork that names its reversing `reverseLayout`.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * A column whose children run from the last to the first when [reverseLayout] is set, as the form that names it
 * `reverse` lays them out; arguments after [modifier] go by name ([noClash] is never passed).
 */
@Composable
@JvmName("ColumnReverseLayout")
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  reverseLayout: Boolean,
  content: @Composable ColumnScope.() -> Unit,
) {
  Column(modifier, reverse = reverseLayout) { content() }
}
