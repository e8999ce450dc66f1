/*
 * Opens the host settings file at one transformer's settings entry, then closes the dialog. The
 * file is fetched or created for the bound host, the entry is found or added to yield its offset,
 * the editor is focused there, and closeDialogAction's result is returned.
 */
package fleet.toolchain.frontend.impl

import fleet.common.settings.findOrInitializeInDocument
import fleet.common.settings.getOrCreateHostSettingsFile
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.ui.layout.closeDialogAction
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.hostId
import fleet.toolchain.frontend.api.ToolchainDescriptorBuilder
import kotlinx.coroutines.CoroutineScope
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class ToolchainGotoProviderRenderSuffixButtonClosure1x1x1(
  private val provider: ToolchainGotoProvider,
  private val link: HandlerScope,
  private val transformer: ToolchainDescriptorBuilder.Transformer.Impl<*>,
) : suspend (CoroutineScope) -> Propagate {
  override suspend fun invoke(
    scope: CoroutineScope,
  ): Propagate {
    // A Host binding supplies its own id, while a Root binding takes the host id from its root's
    // file address.
    val projectId = when (val binding = provider.binding.boundEntity) {
      is HostOrRoot.Host -> binding.hostId
      is HostOrRoot.Root -> binding.root.fileAddress.hostId
    }
    val settingsFile = getOrCreateHostSettingsFile(projectId)
    // Locate (or create) the transformer's settings entry to get its offset in the file
    val offset = openTextDocument(settingsFile) { doc ->
      transformer.settingsKey.findOrInitializeInDocument(doc)
    }
    fleet.frontend.navigation.navigate(
      file = settingsFile,
      offsetInFile = offset,
      showOpts = ShowOpts(
        windowEntity = link.actionContext[FleetDataKeys.window]!!,
        focusEditor = true
      )
    )
    return performAction(link.actionContext, closeDialogAction)
  }
}
