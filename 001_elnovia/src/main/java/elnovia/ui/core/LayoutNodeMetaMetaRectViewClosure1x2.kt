/*
 * Lays out one row: a "size" label, then the rect's size as formatted by metaSizeString, each text
 * inside its own enterScope and exitScope pair.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.IntRect
import fleet.compose.theme.components.UiText
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class LayoutNodeMetaMetaRectViewClosure1x2(private val rect: IntRect) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(cx: RowScope) {
    // The cast assumes the RowScope passed in is also an ElnoviaContext.
    Runtime.enterScope(cx as ElnoviaContext, 2204)
    cx.UiText("size")
    Runtime.exitScope(cx)
    Runtime.enterScope(cx, 2205)
    cx.UiText(metaSizeString(rect.size))
    Runtime.exitScope(cx)
  }
}
