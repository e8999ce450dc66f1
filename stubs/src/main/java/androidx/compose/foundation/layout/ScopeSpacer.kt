// Stand-in for the Spacer forms called on layout scopes that the IDE maker's Compose fork adds; they call the served Spacer.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.Spacer(modifier: Modifier) {
  androidx.compose.foundation.layout.Spacer(modifier)
}

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.Spacer(modifier: Modifier) {
  androidx.compose.foundation.layout.Spacer(modifier)
}

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.Spacer(modifier: Modifier) {
  androidx.compose.foundation.layout.Spacer(modifier)
}
