package elnovia.ui

import androidx.compose.ui.modifier.ModifierLocalConsumer
import elnovia.ElnoviaContext

/** Tells the consumer the modifier locals that the context's bindings provide. */
internal class ApplyModifierWrapWithModifierLocalConsumerAndProviderClosure1x1x1(
  val modifier: ModifierLocalConsumer,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    modifier.onModifierLocalsUpdated(BindingsModifierLocalReadScope(context.bindings))
  }
}
