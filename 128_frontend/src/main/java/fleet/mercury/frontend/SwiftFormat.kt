/*
 * Registers an action that writes a swift-format configuration file into the context directory and
 * is hidden unless the swift-format feature flag is on. Its callback reads the Swift service,
 * context directory, selected files and window, then launches a coroutine. That coroutine asks the
 * service for a template based on the first selected file, saves it as the config file, and opens
 * it in the same window.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.api.child
import fleet.frontend.FeatureFlags
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ContextDirectory
import fleet.frontend.navigation.navigate
import fleet.kernel.withEntities
import fleet.mercury.frontend.util.createFile
import fleet.mercury.protocol.FleetSwiftApi
import kotlinx.coroutines.launch
import elnovia.model.ActionId
import elnovia.model.ActionRegistrar

private const val CONFIG_FILE_NAME = ".swift-format"

fun ActionRegistrar.createSwiftFormatConfigFileAction() =
  action(
    ActionId("swift/format/create-config"),
    "Create Swift-Format Configuration File",
  ) {
    val swiftServiceRequirement = required(MercuryDataKeys.fleetSwiftService)
    val directoryRequirement = required(ContextDirectory)
    val filesRequirement = required(FleetDataKeys.files)
    val windowRequirement = required(FleetDataKeys.window)

    dynamic {
      setHidden(!FeatureFlags.swiftUseSwiftFormat)
      callback {
        coroutineScope.launch {
          val contextDirectory = directoryRequirement.value.fileAddress
          val files = filesRequirement.value.map { it.fileAddress }
          val window = windowRequirement.value
          val swiftService = swiftServiceRequirement.value
          // Keep the service provider and the window alive while the config is created
          withEntities(swiftService.provider, window) {
            createSwiftFormatConfig(swiftService.api, files, contextDirectory, window)
          }
        }
      }
    }
  }

private suspend fun createSwiftFormatConfig(
  fleetSwiftService: FleetSwiftApi,
  files: List<FileAddress>,
  contextAddress: FileAddress,
  window: WindowEntity,
) {
  // With no selected files the action does nothing, and any files after the first are ignored.
  val address = files.firstOrNull() ?: return
  val template = fleetSwiftService.createSwiftFormatConfig(address)
  // The file goes into the context directory, not beside the selected file.
  val fileAddress = contextAddress.child(CONFIG_FILE_NAME)
  createFile(fileAddress, template) { "Failed to create '$CONFIG_FILE_NAME'" }
  navigate(fileAddress, showOpts = ShowOpts(window = window))
}
