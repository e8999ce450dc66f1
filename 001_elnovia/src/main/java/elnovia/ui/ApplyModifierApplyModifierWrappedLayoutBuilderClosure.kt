package elnovia.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ui.core.LayoutBuilder

/**
 * Wraps the content's layout builder by each element of the materialized chain, the last element
 * innermost, the way foldOut visits them.
 */
@OptIn(ExperimentalComposeUiApi::class)
@PublishedApi
@OptOutFromScopes
@Composable
internal fun ElnoviaContext.ApplyModifierApplyModifierWrappedLayoutBuilderClosure(
  materialized: Modifier,
  contentLayoutBuilder: LayoutBuilder,
): LayoutBuilder {
  val elements = materialized.foldOut(ArrayList<Modifier.Element>()) { element, acc -> acc.also { it.add(element) } }
  var layoutBuilder = contentLayoutBuilder
  for (element in elements) {
    layoutBuilder = wrapWithLayoutBuilderForModifier(element, layoutBuilder)
  }
  return layoutBuilder
}
