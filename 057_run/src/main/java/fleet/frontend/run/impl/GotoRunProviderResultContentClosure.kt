/*
 * Renders one run-provider result as a column with 8 dp bottom padding that carries a "Debug"
 * context action on the QuickFixes trigger. Inside the column, an overlay host keyed by
 * RunOverlayHostKey takes its content from GotoRunProviderResultContentClosure1x2x1, built from
 * the result, the focus scope and the result's matcher. The class is itself a function of
 * ElnoviaContext, so it can be passed wherever such content is expected.
 */
package fleet.frontend.run.impl

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.contextActions
import fleet.compose.theme.overlay.OverlayHost
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.ui.components.FocusTargetScope

internal class GotoRunProviderResultContentClosure(
  val result: GotoRunResult,
  val scope: FocusTargetScope,
) : (ElnoviaContext) -> Unit {
  override fun invoke(boundary: ElnoviaContext) {
    // explicit Elnovia scopes around the column and the overlay host
    Runtime.enterScope(boundary, 65)
    boundary.Column(
      Modifier
        .padding(bottom = 8.dp)
        .contextActions(
          Action(
            id = GotoActionIds.DebugSelected.id,
            presentation = ActionPresentation(title = "Debug"),
            handler = GotoRunProviderResultContentClosure1x1,
            triggers = setOf(CommonTrigger.QuickFixes)
          )
        ),
      content = Runtime.closure(arrayOf<Any?>(result)) {
        val matcher = result.matcher
        // This scope is opened and closed inside the column's content, so it nests within the
        // outer pair on boundary; each enterScope must be matched by an exitScope on the same
        // context.
        Runtime.enterScope(this, 64)
        OverlayHost(
          RunOverlayHostKey,
          content = Runtime.closure(arrayOf<Any?>(result, matcher),
                                    GotoRunProviderResultContentClosure1x2x1(result, scope, matcher))
        )
        Runtime.exitScope(this)
      }
    )
    Runtime.exitScope(boundary)
  }
}
