/*
 * Builds the content for the focus-binding target modifier. It emits a FocusNode.Target through
 * FocusBindingTargetLambda inside a scope keyed by the owner's id. It then attaches the focus
 * property configurator and change listener currently provided by modifier locals. Finally it runs
 * the wrapped content with that target as the current focus node.
 */
package fleet.compose.foundation

import androidx.compose.ui.focus.modifierLocalFocusChangeListener
import androidx.compose.ui.focus.modifierLocalFocusPropertyConfigurator
import elnovia.Bindings
import elnovia.ElnoviaContext
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.core.emitFocus
import elnovia.ui.core.withFocusNode

@Suppress("invisible_member")
internal class FocusBindingTargetModifierWrapClosure1x4(
  private val owner: fleet.compose.foundation.FocusBindingTargetModifier,
  private val content: Function1<ElnoviaContext, Unit>,
  private val bindings: Bindings,
  private val debugLocation: Any?,
) : Function1<ElnoviaContext, Unit> {
  override operator fun invoke(applyModifier: ElnoviaContext) {
    // the focus target is emitted inside a scope keyed by the modifier id
    applyModifier.elnoviaState?.enterScope(owner.id)
    // enterScope and exitScope only run when elnoviaState is non-null; emitFocus gives the parent
    // node to the lambda.
    val focusBindingTarget = emitFocus(applyModifier) { parent -> FocusBindingTargetLambda(debugLocation, bindings)(parent) }
    // The scope closes right after emitting, so only the emit is keyed by the id, not the content.
    applyModifier.elnoviaState?.exitScope()
    focusBindingTarget
      .apply {
        propertyConfigurator = applyModifier.getCurrent(modifierLocalFocusPropertyConfigurator)
        changeListener = applyModifier.getCurrent(modifierLocalFocusChangeListener)
      }
    // The content is invoked last, after the target's configurator and listener are set.
    applyModifier.withFocusNode(focusBindingTarget, content)
  }
}
