/*
 * Supplies the goto panel entry for entering a bundle identifier. When the panel opens, the
 * factory reads the project root and the run task from the action context and hands them, with the
 * plugin scope, to the provider that handles the input.
 */
package fleet.mercury.frontend.util

import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.kernel.plugins.PluginScope

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.ActionId

class XcodeSetBundleIdentifierGotoProviderFactory(private val pluginScope: PluginScope) : GotoProviderFactory<String> {
  override val name: String = "Set Bundle Identifier"
  override val plaqueText: Nothing? = null
  override val ReadScope.placeholderText: String
    get() = "Enter your bundle identifier"
  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> {
    // Both keys must already be in the action context, because `!!` throws if either is missing.
    val projectRoot = actionContext[GoToXcodeSetBundleIdentifierSharedProjectRootKey]!!
    val task = actionContext[GoToXcodeSetBundleIdentifierRunTaskKey]!!
    return XcodeSetBundleIdentifierGotoProvider(
      pluginScope,
      projectRoot,
      task
    )
  }

  companion object {
    internal val ActionId = ActionId("set-bundle-identifier")
    /**
     * Gives JVM callers an `actionId()` getter for the same `ActionId`.
     */
    @get:JvmName("actionId") internal val actionId: ActionId get() = ActionId
    /**
     * The factory ID is built from the action's id string, so the two stay matched.
     */
    internal val ID = GotoProviderFactory.ID(ActionId.id)
  }
}
