/*
 * Runs the wrapped content under a focus target node, with the focus binding stored in the
 * bindings. wrap emits the target within a scope keyed on this class and attaches the current
 * property configurator and change listener from modifier locals. It then remembers a bindings
 * copy holding the binding under ModifierLocalFocusBinding.key, and runs the content with both.
 */
package fleet.compose.foundation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.StoredValue
import androidx.compose.ui.focus.ModifierLocalFocusChangeListener
import androidx.compose.ui.focus.ModifierLocalFocusPropertyConfigurator

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.remember
import elnovia.scope
import elnovia.withBindings
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.emitFocus
import elnovia.ui.core.withFocusNode

private data class FocusBindingModifier<T>(val focusBinding: FocusBinding<T>) : ElnoviaModifier {
  override fun wrap(content: @Composable ElnoviaContext.() -> Unit, debugLocation: DebugLocation): @Composable ElnoviaContext.() -> Unit =
    @OptOutFromScopes {
      // Captured before the binding is added, so the target node is built with the outer bindings,
      // not the updated ones.
      val bindings = this.bindings
      val focusBindingNode = scope(FocusBindingModifier::class) {
        val focusBindingNode = emitFocus { parent ->
          FocusNode.Target(parent, "focusBinding", debugLocation, bindings)
        }
        focusBindingNode.propertyConfigurator = getCurrent(ModifierLocalFocusPropertyConfigurator)
        focusBindingNode.changeListener = getCurrent(ModifierLocalFocusChangeListener)
        focusBindingNode
      }
      // Rebuilt only when focusBinding or the outer bindings change, so the content sees the same
      // bindings object across recompositions otherwise.
      val updatedBindings = remember(FocusBindingModifier::class, focusBinding, bindings) {
        bindings.update {
          set(
            ModifierLocalFocusBinding.key,
            StoredValue(focusBinding)
          )
        }
      }
      withBindings(updatedBindings) {
        withFocusNode(focusBindingNode, content)
      }
    }
}
