/*
 * Lays out a column placeholder: a weighted spacer comes first, then the given content wrapped in
 * padding. The spacer's sizing depends on the editorEmptyState flag. When the flag is set it uses
 * the top inset, otherwise a custom layout driven by aboveCenter.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.frontend.IslandsLayoutKeys

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class PlaceholdersMainPlaceholderAlignmentClosure1x1(
  private val content: @Composable (ElnoviaContext) -> Unit,
  private val aboveCenter: Dp
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(columnScope: ColumnScope) {
    val elnoviaContext = columnScope as ElnoviaContext
    elnovia.impl.Runtime.enterScope(elnoviaContext, 1179)
    run {
      // weight 1 with fill false lets the spacer take up to the column's leftover height without
      // being forced to fill it.
      val modifier: Modifier = with(columnScope) { Modifier.weight(1.0f, false) }
      val aboveCenter = aboveCenter
      // Both branches extend the same weighted modifier, so the spacer stays weighted whichever
      // sizing rule is chosen.
      val spacerModifier: Modifier =
        if (IslandsLayoutKeys.editorEmptyState.current) modifier.placeholderTopInset() else
          modifier.layout(
            elnovia.impl.Runtime.closure(
              arrayOf<Any?>(aboveCenter),
              PlaceholdersMainPlaceholderAlignmentClosure1x1x1x1(aboveCenter)
            )
          )
      elnoviaContext.Spacer(spacerModifier)
      Unit
    }
    elnovia.impl.Runtime.exitScope(elnoviaContext)
    elnovia.impl.Runtime.enterScope(elnoviaContext, 1180)
    run {
      // A fixed 16 dp pad is applied on every side around the content.
      val padding = 16
      val modifier: Modifier = Modifier.padding(padding.dp)
      withModifier(
        elnoviaContext,
        modifier,
        elnovia.impl.Runtime.closure(
          arrayOf<Any?>(content),
          PlaceholdersMainPlaceholderAlignmentClosure1x1x2(content)
        )
      )
      Unit
    }
    elnovia.impl.Runtime.exitScope(elnoviaContext)
  }
}
