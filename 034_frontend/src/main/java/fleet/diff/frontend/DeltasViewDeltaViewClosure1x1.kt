/*
 * Renders one delta as a plaque stacked above its content, inside a box scope that is also an
 * ElnoviaContext. The plaque box carries focus data built from the cursor flag and the file path.
 * Its inner box gets a Toggle Chunk context action, and its content comes from a separate closure
 * that receives the plaque renderer and toggleExpanded. Below the plaque, a column overrides
 * navigation focus data for the cursor delta and calls deltaRenderer only while the delta is
 * expanded.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.foundation.overrideFocusData
import fleet.frontend.actions.getEditorEntity
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.buildAction

internal class DeltasViewDeltaViewClosure1x1(private val delta: Delta,
                                             private val isCursor: Boolean,
                                             private val expanded: Boolean,
                                             private val toggleExpanded: ClosureContext.() -> Unit,
                                             private val isFocused: Boolean,
                                             private val plaqueRenderer: DeltaPlaqueRenderer,
                                             private val deltaRenderer: DeltaRenderer,
                                             private val entity: Entity,
                                             private val deltaFocusedElement: StateCell<DeltasViewFocus?>?) : @Composable (BoxScope) -> Unit {
  /**
   * boxScope must be an ElnoviaContext; the cast below throws ClassCastException otherwise.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    val path: FileAddress = delta.path
    (boxScope as ElnoviaContext).apply {
      // Plaque: stays on top of the delta content and sticks while the delta is expanded
      Box(modifier = Modifier.focusData(DeltasViewDeltaViewClosure1x1x1(isCursor, path)).zIndex(1.0f).height(PlaqueHeight)) {
        sticky(expanded) {
          Box(modifier = run {
            // Only the delta under the cursor gets the Toggle Chunk action, so the shortcut acts
            // on that delta alone; every other plaque keeps a plain Modifier.
            if (isCursor) {
              Modifier.contextActions(buildAction(DiffActionIds.ToggleChunk.id, "Toggle Chunk",
                                                  DeltasViewDeltaViewClosure1x1x2x1x1(expanded, toggleExpanded, this)))
            }
            else {
              Modifier
            }
          }, content = DeltasViewDeltaViewClosure1x1x2x1x2(isCursor, isFocused, toggleExpanded, plaqueRenderer, delta))
        }
      }
      Column(modifier = Modifier.fillMaxHeight().overrideFocusData {
        if (isCursor) {
          // The navigation data is marked non-navigable, and its parameters are computed lazily
          // from the editor entity found in the context. listOfNotNull turns a null result into an
          // empty list.
          put(NavigationDataKeys.navigationData, NavigationData(navigable = false, navigationParameters = { ctx ->
            listOfNotNull(delta.deltaNavigationParameters(getEditorEntity(ctx)))
          }))
        }
      }) {
        // A collapsed delta shows only its plaque. When expanded, the renderer receives the same
        // PlaqueHeight that sized the plaque box above.
        if (expanded) {
          deltaRenderer(this as ElnoviaContext, delta, entity, deltaFocusedElement, PlaqueHeight)
        }
      }
    }
  }
}
