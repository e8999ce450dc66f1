package fleet.frontend.settings

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.frontend.fus.SettingsReporter

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Database entity describing one registered setting; each property reads its attribute from the
 * rhizomedb database through the matching companion attribute.
 */
data class SettingsEntity(override val eid: EID) : Entity {
  val key by KeyAttr
  val locations by LocationsAttr
  val setting by SettingAttr
  val reporter by ReporterAttr
  val priority by PriorityAttr
  val presentableName by PresentableNameAttr
  val optionsNames by OptionsNamesAttr
  val aliases by AliasesAttr
  val group by GroupAttr
  val forciblyHiddenFromUi by ForciblyHiddenFromUiAttr
  val units by UnitsAttr
  val dependency by DependencyAttr
  val renderer by RendererAttr
  val suffixRender by SuffixRenderAttr
  companion object : EntityType<SettingsEntity>(SettingsEntity::class, ::SettingsEntity) {
    /**
     * UNIQUE indexing means no two settings entities can share a key string, so the key can be
     * used to look up a single entity.
     */
    val KeyAttr: Required<String> = requiredValue("key", String.serializer(), Indexing.UNIQUE)
    /**
     * INDEXED so settings can be queried by location; an entity may carry several locations.
     */
    val LocationsAttr: Many<SettingsLocation> = manyValues("locations", SettingsLocation.serializer(), Indexing.INDEXED)
    /**
     * Transient attributes hold in-memory values such as keys, lambdas and views, so they have no
     * serializer, unlike the value attributes.
     */
    val SettingAttr: Required<SettingsKey<*>> = requiredTransient("setting")
    val ReporterAttr: Optional<SettingsReporter> = optionalTransient("reporter")
    val PriorityAttr: Required<Int> = requiredValue("priority", Int.serializer())
    val PresentableNameAttr: Optional<String> = optionalValue("presentableName", String.serializer())
    /**
     * Computed lazily from the settings document, mapping each option value to its display name.
     */
    val OptionsNamesAttr: Optional<(LazySettingsDocument) -> Map<Any, String>> = optionalTransient("optionsNames")
    val AliasesAttr: Required<List<String>> = requiredValue("aliases", ListSerializer(String.serializer()))
    val GroupAttr: Required<SettingsGroup> = requiredValue("group", SettingsGroup.serializer())
    val ForciblyHiddenFromUiAttr: Required<Boolean> = requiredValue("forciblyHiddenFromUi", Boolean.serializer())
    val UnitsAttr: Optional<SettingsUnits> = optionalTransient("units")
    val DependencyAttr: Optional<SettingsDependency<*>> = optionalTransient("dependency")
    val RendererAttr: Optional<CustomSettingsKeyView> = optionalTransient("renderer")
    val SuffixRenderAttr: Optional<SettingsControlSuffixView> = optionalTransient("suffixRender")
  }
}
