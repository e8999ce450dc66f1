/*
 * Computes a popup position inside composition by subtracting the completion list indent, read
 * within the given context, from the horizontal offset.
 */
package fleet.frontend.code.completion

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.DpOffset
import fleet.frontend.code.completion.ui.completionListIndent
import elnovia.ElnoviaContext

/**
 * For example, an offset with x of 40.dp and an indent of 8.dp gives x of 32.dp, with y unchanged.
 */
internal object CompletionInvocationCompletionExtensionsClosure4x2 : @Composable (ElnoviaContext, DpOffset) -> DpOffset {
  // shifts the popup left by the completion list indent
  @Composable override fun invoke(context: ElnoviaContext, it: DpOffset): DpOffset =
    with(context) { it.copy(x = it.x - completionListIndent()) }
}
