/*
 * Builds the variables view as a full-width column whose children receive the minimum constraints,
 * with the action collector and tree model passed to its content. A focus binding ties the column
 * to the debug session. Each focus change is written asynchronously into the layout entity that
 * refers to that session, so focus is stored in the database and not in composable state.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.debug.DebugSessionEntity
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.theme.ActionContextCollector
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

internal class DebugVariablesViewVariablesViewClosure1x7(
  private val actionContextCollector: ActionContextCollector,
  private val model: TreeModel<Any>,
  private val debugSessionEntity: DebugSessionEntity,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Column(
      modifier = Modifier.focusBinding(context.remember {
        FocusBinding(DebugVariablesViewVariablesViewFocusBindingClosure1x7x1x1(debugSessionEntity),
          { newFocusState: DebugViewWatchesFocusPlace? ->
              // Store the new focus place in the session layout, falling back to the tree
              pluginScope.changeAsync {
                  // The change runs later, so the session may already have been removed by then.
                  // In that case, or when no layout entity points at the session, the write is
                  // skipped without error.
                  val currentSessionEntity = debugSessionEntity.takeIfExists() ?: return@changeAsync
                  val debugLayout = entityOnNonUniqueAttribute(DebugSessionLayoutEntity.sessionAttr, currentSessionEntity)
                                    ?: return@changeAsync
                  this[debugLayout, DebugSessionLayoutEntity.watchesFocusPlaceAttr] =
                      newFocusState ?: DebugViewWatchesFocusPlace.Tree
              }
          })
      }).fillMaxWidth(),
      propagateMinConstraints = true,
      content = DebugVariablesViewVariablesViewClosure1x7x1(actionContextCollector, model),
    )
  }
}
