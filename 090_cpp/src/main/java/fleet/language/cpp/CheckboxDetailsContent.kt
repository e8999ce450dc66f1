/*
 * Renders the checkbox details by calling requiresRestartNote on the given context.
 */
package fleet.language.cpp

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

internal object CheckboxDetailsContent : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.requiresRestartNote()
  }
}
