/*
 * Turns one run-anything configuration entity into a goto panel provider factory. Its id becomes
 * the factory name and its title the plaque text. Each createProvider call builds a new
 * GotoRunAnythingProvider from the action context and this same configuration.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable
import fleet.common.run.impl.RunAnythingConfigurationEntity
import fleet.frontend.run.api.runAnythingPresentation
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext

class GotoRunAnythingProviderFactory(private val configurations: RunAnythingConfigurationEntity) : GotoProviderFactory<GotoRunAnythingResult> {

  override val name = configurations.id
  override val plaqueText = configurations.title

  override val ReadScope.placeholderText: String
    get() {
      // Falls back to the fixed text when the entity has no task type, or when that type has no
      // run-anything presentation.
      return configurations.taskType?.let { it.runAnythingPresentation?.placeholder } ?: "run command"
    }

  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoRunAnythingResult> {
    return GotoRunAnythingProvider(actionContext, configurations)
  }
}
