// Stand-in for Box(modifier, isInteractive, content) of the IDE maker's Compose fork, whose flag marks a box that takes pointer input.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A [Box]; every box of the served Compose takes pointer input through its modifiers, so [isInteractive] changes nothing. */
@Composable
fun Box(modifier: Modifier = Modifier, isInteractive: Boolean, content: @Composable BoxScope.() -> Unit) {
  Box(modifier) { content() }
}
