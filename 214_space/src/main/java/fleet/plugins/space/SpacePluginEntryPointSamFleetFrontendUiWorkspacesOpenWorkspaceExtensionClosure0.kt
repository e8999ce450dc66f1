/*
 * Adapts a function from ReadScope to MenuItem.Action into an OpenWorkspaceExtension. Its action()
 * calls that function with the receiver scope.
 */
package fleet.plugins.space

import fleet.compose.theme.components.MenuItem
import fleet.frontend.ui.workspaces.OpenWorkspaceExtension
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ReadScope

internal class SpacePluginEntryPointSamFleetFrontendUiWorkspacesOpenWorkspaceExtensionClosure0(
  private val function: (ReadScope) -> MenuItem.Action,
) : OpenWorkspaceExtension, FunctionAdapter {
  override fun ReadScope.action(): MenuItem.Action =
    function(this)

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Equality and hashCode both depend only on the wrapped function, so two adapters around the
   * same function compare equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is OpenWorkspaceExtension &&
           other is FunctionAdapter &&
           functionDelegate == other.functionDelegate
  }

  override fun hashCode(): Int = functionDelegate.hashCode()
}
