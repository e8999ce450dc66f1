package elnovia.ui

import androidx.compose.ui.modifier.ModifierLocalProvider
import elnovia.Bindings

/** Binds the provider's value under its modifier local. */
internal class ApplyModifierWrapWithModifierLocalConsumerAndProviderUpdatedBindingsClosure1x1x1(
  val modifier: ModifierLocalProvider<*>,
) : (Bindings.Builder) -> Unit {
  override fun invoke(builder: Bindings.Builder) {
    builder[modifierLocalBindingKey(modifier.key)] = ModifierLocalValue(modifier.value)
  }
}
