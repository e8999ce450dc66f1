package fleet.dock.connectors.region

import fleet.dock.api.DockContextElement
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.coroutines.coroutineContext

/** A region the services are reached in, by the id stored in the settings. */
data class Region(val externalId: String, val displayName: String)

object Regions {
  /** No region chosen yet; the user is asked to pick one. */
  val notSet: Region = Region("", "Not set")
  val other: Region = Region("other", "Rest of the world")
  val china: Region = Region("china", "China mainland")

  /** The regions a user can choose. */
  val all: List<Region> = listOf(other, china)

  /** The region stored under [externalId]; an unknown or empty id means [notSet]. */
  fun fromExternalId(externalId: String?): Region = all.firstOrNull { it.externalId == externalId } ?: notSet
}

/** The selected region id of this dock: empty until the user chooses one. */
class RegionSettings(initialRegionId: String = Regions.notSet.externalId) {
  private val regionId = MutableStateFlow(initialRegionId)

  val selectedRegionId: StateFlow<String> = regionId.asStateFlow()

  fun setRegionId(id: String) {
    regionId.value = id
  }
}

/** Where the dock puts the function that rewrites service URLs for the selected region. */
val regionUrlMapperKey: DockContextElement.Key<suspend (String) -> String> = DockContextElement.Key("fleet.dock.regionUrlMapper")

/** The region URL mapper of the context; fails when the dock gave none. */
suspend fun requireRegionUrlMapper(): suspend (String) -> String =
  requireNotNull(coroutineContext[regionUrlMapperKey]) { "No region URL mapper on coroutineContext" }.value
