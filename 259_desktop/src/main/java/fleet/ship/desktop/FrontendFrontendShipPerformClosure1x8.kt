package fleet.ship.desktop

import fleet.common.settings.ParsingResult
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.updateSettingsForFileAddress
import fleet.kernel.change
import fleet.util.parseJsonSettingsToJsonElement
import kotlinx.coroutines.CoroutineScope

// Writes the parsed JSON [setting] into the settings file at [location] within a single change.
internal class FrontendFrontendShipPerformClosure1x8(
  private val location: SettingsFileLocation,
  private val setting: String,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    // Wrapping the update in one change makes the settings write a single atomic step for readers
    // of the kernel state.
    change {
      updateSettingsForFileAddress(location, ParsingResult.Success(parseJsonSettingsToJsonElement(setting)))
    }
    // The closure's result has no meaning here; callers always get null.
    return null
  }
}
