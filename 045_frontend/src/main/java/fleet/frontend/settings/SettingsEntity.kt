/*
 * Defines a rhizomedb entity that describes one registered setting: its unique key, the locations
 * it applies to, display metadata and UI hooks. The companion object declares each attribute once,
 * and each instance property reads its value by delegating to that attribute for this entity's
 * eid. Attributes given a serializer hold plain data, while the transient ones, declared without a
 * serializer, hold runtime objects such as the setting key, reporter, lambdas and views.
 */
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

data class SettingsEntity(override val eid: EID) : Entity {
  val key by keyAttr
  val locations by locationsAttr
  val setting by settingAttr
  val reporter by reporterAttr
  val priority by priorityAttr
  val presentableName by presentableNameAttr
  val optionsNames by optionsNamesAttr
  val aliases by aliasesAttr
  val group by groupAttr
  val forciblyHiddenFromUi by forciblyHiddenFromUiAttr
  val units by unitsAttr
  val dependency by dependencyAttr
  val renderer by rendererAttr
  val suffixRender by suffixRenderAttr
  companion object : EntityType<SettingsEntity>(SettingsEntity::class, ::SettingsEntity) {
    /**
     * UNIQUE indexing permits at most one entity per key string.
     */
    val keyAttr: Required<String> = requiredValue("key", String.serializer(), Indexing.UNIQUE)
    /**
     * Many-valued and indexed, so one setting can sit in several locations and entities can be
     * looked up by location.
     */
    val locationsAttr: Many<SettingsLocation> = manyValues("locations", SettingsLocation.serializer(), Indexing.INDEXED)
    val settingAttr: Required<SettingsKey<*>> = requiredTransient("setting")
    val reporterAttr: Optional<SettingsReporter> = optionalTransient("reporter")
    val priorityAttr: Required<Int> = requiredValue("priority", Int.serializer())
    val presentableNameAttr: Optional<String> = optionalValue("presentableName", String.serializer())
    /**
     * A function of the settings document, so option labels are computed per document, and a label
     * may be null.
     */
    val optionsNamesAttr: Optional<(LazySettingsDocument) -> Map<Any, String?>> = optionalTransient("optionsNames")
    val aliasesAttr: Required<List<String>> = requiredValue("aliases", ListSerializer(String.serializer()))
    val groupAttr: Required<SettingsGroup> = requiredValue("group", SettingsGroup.serializer())
    val forciblyHiddenFromUiAttr: Required<Boolean> = requiredValue("forciblyHiddenFromUi", Boolean.serializer())
    val unitsAttr: Optional<SettingsUnits> = optionalTransient("units")
    val dependencyAttr: Optional<SettingsDependency<*>> = optionalTransient("dependency")
    val rendererAttr: Optional<CustomSettingsKeyView> = optionalTransient("renderer")
    val suffixRenderAttr: Optional<SettingsControlSuffixView> = optionalTransient("suffixRender")
  }
}
