// Stand-in for the Spacer form of the IDE maker's Compose fork that takes the view scope it stands in as its first argument.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** [Spacer] given the scope it is placed in first: a spacer reads nothing of it, so it is the plain one of [modifier]. */
@Composable
fun Spacer(scope: Any?, modifier: Modifier) {
  Spacer(modifier)
}
