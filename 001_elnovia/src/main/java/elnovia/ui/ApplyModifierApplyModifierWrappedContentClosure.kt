package elnovia.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import elnovia.ElnoviaContext

/**
 * One step of folding a modifier chain over the content: elnovia modifiers wrap the content
 * themselves, modifier locals are read and provided around it, other elements leave it as it is.
 */
@PublishedApi
internal class ApplyModifierApplyModifierWrappedContentClosure(
  val debugLocation: DebugLocation,
) : (Modifier.Element, @Composable (ElnoviaContext) -> Unit) -> @Composable (ElnoviaContext) -> Unit {
  override fun invoke(
    element: Modifier.Element,
    content: @Composable (ElnoviaContext) -> Unit,
  ): @Composable (ElnoviaContext) -> Unit =
    when (element) {
      is ElnoviaModifier -> element.wrap(content, debugLocation)
      is ModifierLocalConsumer, is ModifierLocalProvider<*> -> wrapWithModifierLocalConsumerAndProvider(element, content)
      else -> content
    }
}
