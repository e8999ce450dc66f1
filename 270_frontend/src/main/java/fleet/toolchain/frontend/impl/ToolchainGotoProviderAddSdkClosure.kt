/*
 * Adds a toolchain from a file picked in an open dialog, using the provider's descriptor to
 * describe it and the provider's binding to select it.
 */
package fleet.toolchain.frontend.impl

import fleet.frontend.actions.windowEntity
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.ConfirmDialogCommand
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext

internal class ToolchainGotoProviderAddSdkClosure(
  private val actionContext: ActionContext,
  private val provider: ToolchainGotoProvider,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(
    scope: CoroutineScope,
  ) {
    showOpenDialog(
      parentWindow = actionContext.windowEntity,
      openCustomFs = provider.descriptor.forceCustomFileDialog
    ) { file ->
      // Register the chosen toolchain and make it the active selection
      val toolchainDescription = provider.descriptor.addToolchainDescription(file, provider.binding)
      // A null description means nothing was added, so the current selection stays unchanged.
      if (toolchainDescription != null) {
        provider.binding.changeSelection(toolchainDescription)
      }

      // The dialog closes whether or not a toolchain was added.
      ConfirmDialogCommand.CLOSE
    }
  }
}
