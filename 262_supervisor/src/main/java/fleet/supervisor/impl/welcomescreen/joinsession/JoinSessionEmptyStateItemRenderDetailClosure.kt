/*
 * Renders the join-session detail pane inside a column scope: a title, a labelled input area, and
 * a box that carries a Connect action. Three states are created and shared: a connecting flag, an
 * input state kept per window, and an error state. The side effect and the box content receive the
 * connecting value read during composition. The action's enablement and submit handlers receive
 * the connecting state object itself.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.components.UiText
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.components.WelcomeScreenDetailTitle
import fleet.supervisor.impl.welcomescreen.WelcomeScreenActionIds
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.read
import elnovia.sideEffect
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.core.boundary

/**
 * Implements the composable function type over ColumnScope, so this object can be passed wherever
 * such a content lambda is expected.
 */
internal object JoinSessionEmptyStateItemRenderDetailClosure : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(scope: ColumnScope) {
    scope.boundary {
      WelcomeScreenDetailTitle(content = JoinSessionEmptyStateItemRenderDetailClosure1x1)

      Column(propagateMinConstraints = true) {
        val window: WindowEntity = LocalWindowEntity.current
        val connectingState = state(JoinSessionEmptyStateItemRenderDetailConnectingStateClosure1x2x1)
        // input state is stored durably on the window entity
        val inputState = durableState(
          window,
          "join session state",
          JoinSessionEmptyStateItemRenderDetailInputStateClosure1x2x1
        )
        val errorState = state(JoinSessionEmptyStateItemRenderDetailErrorStateClosure1x2x1)

        val labelForInput = "Session URL or workspace ID"
        UiText(labelForInput)

        // Reading the value here ties this composition to the connecting flag, so the side effect
        // and the box content get the current value.
        val connecting = read(connectingState)
        // re-run whenever the connecting flag changes
        sideEffect(connecting, body = JoinSessionEmptyStateItemRenderDetailClosure1x2x1(inputState, connecting))

        Spacer(modifier = Modifier.height(8.dp))
        // Fixes the input area at 540dp wide and gives it both the error and input states.
        withModifier(Modifier.width(540.dp), JoinSessionEmptyStateItemRenderDetailClosure1x2x2(errorState, inputState))

        Spacer(modifier = Modifier.height(24.dp))
        // Captured during composition because CompositionLocal values can only be read in
        // composable code, while submit runs later.
        val pluginScope: PluginScope = LocalPluginScope.current
        // Confirm triggers Connect for this box, replacing the context action with the same id.
        Box(
          modifier = Modifier.overrideContextActions(
            Action(
              id = WelcomeScreenActionIds.Connect.id,
              presentation = ActionPresentation(name = "Connect"),
              isEnabled = JoinSessionEmptyStateItemRenderDetailClosure1x2x3(connectingState),
              triggers = setOf(CommonTrigger.Confirm),
              submit = JoinSessionEmptyStateItemRenderDetailClosure1x2x4(connectingState, inputState, errorState, pluginScope, window)
            )
          ),
          contentAlignment = Alignment.TopStart,
          content = JoinSessionEmptyStateItemRenderDetailClosure1x2x5(connecting, inputState, errorState, window, connectingState)
        )
      }
    }
  }
}
