/*
 * Renders the state's optional description header as a vertically scrolling block capped at 350 dp
 * tall, with 12 dp padding on every side; when there is no header nothing is emitted.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

// scrollable description header, shown only when there is one
internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x3(val altEnterState: AltEnterEntity) : Function1<ElnoviaContext, Unit> {
  override fun invoke(scope: ElnoviaContext) {
    if (altEnterState.descriptionHeader != null) {
      scope.withModifier(Modifier.heightIn(max = 350.dp)) {
        scroll(ScrollDirection.VERTICAL) {
          // The header is read again inside the nested lambdas, so this !! depends on the null
          // check above still holding.
          val descriptionHeader = altEnterState.descriptionHeader!!
          daemonTooltipHeader(
            descriptionHeader,
            Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
          )
        }
      }
    }
  }

}
