// Stand-in for the view-context form of DisableSelection that the IDE maker's Compose fork adds; it calls the served DisableSelection.
package androidx.compose.foundation.text.selection

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/** [DisableSelection] around content run on the given view context. */
@Composable
fun DisableSelection(context: ElnoviaContext, content: @Composable (ElnoviaContext) -> Unit) {
  DisableSelection { content(context) }
}
