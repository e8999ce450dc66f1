/*
 * Renders the trailing part of a recent-workspace row: an optional remote-status label, then a
 * "more" button that fades and slides in or out and opens the workspace's popup menu. The invoke
 * method wraps each child call in enterScope/exitScope on the row's context. Inside the animated
 * content it keeps one ActionContextCollector in the state's slots by hand. The button's modifier
 * and the popup both get that same collector. The protectingScopes helper sets the state's
 * scopesProtected flag while the collector's lifecycle callbacks run.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.runtime.Composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.EaseIn
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.runtimeLogger
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.icons.IconKeys
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.WorkspaceRemoteStatus
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel
import elnovia.ElnoviaContext
import elnovia.impl.loadAny
import elnovia.impl.storeAny
import elnovia.ui.components.iconPopupButton

// Runs the body with the state's scopes marked as protected, restoring the previous flag afterwards.
private inline fun <T> ElnoviaContext.protectingScopes(body: () -> T): T {
  // Without a elnovia state there is no flag to save or restore, so the body simply runs
  // unprotected.
  val state = elnoviaState ?: return body()
  // Saving the previous flag lets calls nest: an inner call restores true, not false. The finally
  // block restores it even when the body throws.
  val oldValue = state.scopesProtected
  state.scopesProtected = true
  try {
    return body()
  }
  finally {
    state.scopesProtected = oldValue
  }
}

internal class RecentWorkspacesContentWorkspaceItemMoreViewClosure1x1(private val remoteStatus: WorkspaceRemoteStatus?, private val isActive: Boolean, private val viewModel: WorkspacesViewModel, private val workspace: RecentWorkspace) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    // The row scope must also be an ElnoviaContext, or this cast throws ClassCastException.
    val context = rowScope as ElnoviaContext
    if (remoteStatus != null) {
      elnovia.impl.Runtime.enterScope(context, 519)
      context.WorkspaceRemoteLabel(remoteStatus)
      elnovia.impl.Runtime.exitScope(context)
    }
    elnovia.impl.Runtime.enterScope(context, 523)
    // The button shows when there is no remote status or the workspace is active. With a status
    // set and isActive false it is hidden, and it shrinks and fades out over 150 ms.
    val z = remoteStatus == null || isActive
    rowScope.AnimatedVisibility(
      visible = z,
      enter = fadeIn(
        animationSpec = tween(
          durationMillis = 150,
          easing = EaseOut
        )
      ).plus(expandHorizontally(
          animationSpec = tween(
            durationMillis = 150,
            easing = EaseOut
          )
        )),
      exit = fadeOut(
        animationSpec = tween(
          durationMillis = 150,
          easing = EaseIn
        )
      ).plus(shrinkHorizontally(
          animationSpec = tween(
            durationMillis = 150,
            easing = EaseIn
          )
        )),
      content = elnovia.impl.Runtime.closure(arrayOf<Any?>(viewModel, workspace), { animatedScope: AnimatedVisibilityScope ->
        // The served Compose's animated scope is no context of its own: the row's context draws its content.
        val scope = animatedScope as? ElnoviaContext ?: context
        // The remembered slot is read in a fixed order: the stored key, then a write of the
        // current key, then the stored value. Moving these calls would shift which slot each read
        // sees.
        elnovia.impl.Runtime.enterScope(scope, 520)
        val key1: Any = Unit
        val key: Any? = scope.elnoviaState?.let { it.loadAny() }
        scope.elnoviaState?.let { it.storeAny(key1) }
        val value: Any? = scope.elnoviaState?.let { it.loadAny() }
        // The stored value is reused only if the stored key equals Unit and a value exists. On the
        // first pass nothing is stored, so a new collector is made. With no state, key and value
        // are null and a new collector is made on every pass.
        val remembered: Any? = if (key == key1 && value != null) {
          value
        }
        else {
          // A value that is being replaced is told it was forgotten. An exception from that call
          // is logged and not rethrown, so composition goes on.
          if (value is RememberObserver) {
            scope.protectingScopes {
              try {
                value.onForgotten()
              }
              catch (t: Throwable) {
                runtimeLogger.error(t, "Failed to call onForgotten on ${value}")
              }
            }
          }
          scope.protectingScopes {
            val created: Any = ActionContextCollector()
            // onRemembered runs only when there is a state that will hold the new object.
            if (created is RememberObserver && scope.elnoviaState != null) {
              try {
                created.onRemembered()
              }
              catch (t: Throwable) {
                runtimeLogger.error(t, "Failed to call onRemembered on ${created}")
              }
            }
            created
          }
        }
        // The chosen value is written back so the next pass finds it in the same slot.
        scope.elnoviaState?.let { it.storeAny(remembered) }
        val collector: ActionContextCollector = remembered as ActionContextCollector
        elnovia.impl.Runtime.exitScope(scope)
        elnovia.impl.Runtime.enterScope(scope, 522)
        // The same collector goes to the button's modifier and to the popup, so popup actions can
        // use what the modifier gathered. Whether the popup is shown is read from the view model
        // for this workspace.
        scope.iconPopupButton(
          IconKeys.moreVertical,
          Modifier.actionContextCollector(collector).tooltip("More…").padding(
              start = 6.dp
            ),
          popupShownState = viewModel.isMenuVisible(workspace, scope),
          popup = elnovia.impl.Runtime.closure(arrayOf<Any?>(workspace, collector), { iconScope: ElnoviaContext ->
            elnovia.impl.Runtime.enterScope(iconScope, 521)
            iconScope.WorkspaceMorePopupView(workspace, collector)
            elnovia.impl.Runtime.exitScope(iconScope)
          } )
        )
        elnovia.impl.Runtime.exitScope(scope)
      } )
    )
    // This closes the scope opened before the animated button.
    elnovia.impl.Runtime.exitScope(context)
  }
}
