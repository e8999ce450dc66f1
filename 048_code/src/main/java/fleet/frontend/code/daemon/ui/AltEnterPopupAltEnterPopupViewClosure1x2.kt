/*
 * Renders the alt-enter popup for one entity. The entity is attached as test data on the modifier,
 * and the popup is drawn in a nested scope.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier

import fleet.compose.theme.testData

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object AltEnterPopupAltEnterPopupViewClosure1x2 : @Composable (ElnoviaContext, AltEnterPopupEntity) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, entity: AltEnterPopupEntity) {
    elnovia.impl.Runtime.enterScope(context, 78)
    val modifier = Modifier.testData(altEnterTestPopupEntity, entity)
    // The inner block opens its scope on its own receiver, not on the outer context, so each block
    // pairs its own enter and exit.
    context.withModifier(modifier, elnovia.impl.Runtime.closure(arrayOf<Any?>(entity)) {
      elnovia.impl.Runtime.enterScope(this, 77)
      // The popup content is built on the closure's argument, not on the outer context.
      it.altEnterPopup(entity)
      elnovia.impl.Runtime.exitScope(this)
    })
    elnovia.impl.Runtime.exitScope(context)
  }
}
