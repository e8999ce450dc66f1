package fleet.supervisor.impl.welcomescreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

internal object WelcomeScreenWelcomeScreenClosure2x1 : @Composable (ElnoviaContext, Modifier) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, modifier: Modifier) {
    context.WorkspaceEmptyState(modifier)
  }
}
