/*
 * Adds a display name and description to a PluginUpdate and compares its offered version with the
 * installed one. The version comes from the referenced update. Both checks look up the installed
 * version by that update's plugin name. Deleting the update also deletes this info through the
 * cascading reference.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.bundles.PluginVersion
import kotlinx.serialization.builtins.serializer

data class PluginUpdateInfo(override val eid: EID) : Entity {
  val pluginUpdate: PluginUpdate by PluginUpdateAttr
  val presentableName: String by PresentableNameAttr
  val description: String by DescriptionAttr

  /** The version the update brings. */
  val version: String get() = pluginUpdate.version

  /** True when the update brings the version that is loaded now. */
  fun identicalUpdate(): Boolean = installedPluginVersion(pluginUpdate.plugin)?.presentableText == version

  /** True when the update brings a version older than the one loaded now. */
  fun rollback(): Boolean {
    // identicalUpdate compares presentable text as plain strings, so it is false when nothing is
    // installed; here a missing install also yields false.
    val installed = installedPluginVersion(pluginUpdate.plugin) ?: return false
    // An offered version string that fails to parse counts as not a rollback instead of throwing.
    val offered = runCatching { PluginVersion.fromString(version) }.getOrNull() ?: return false
    // Uses PluginVersion ordering rather than string order, so the result depends on parsed
    // version parts.
    return offered < installed
  }

  companion object : EntityType<PluginUpdateInfo>(PluginUpdateInfo::class, ::PluginUpdateInfo) {
    /**
     * With CASCADE_DELETE_BY, deleting the referenced update also deletes this info.
     */
    val PluginUpdateAttr: Required<PluginUpdate> = requiredRef<PluginUpdate>("pluginUpdate", RefFlags.CASCADE_DELETE_BY)
    val PresentableNameAttr: Required<String> = requiredValue("presentableName", String.serializer())
    val DescriptionAttr: Required<String> = requiredValue("description", String.serializer())

    @get:JvmName("pluginUpdateAttr") val pluginUpdateAttr get() = PluginUpdateAttr
    @get:JvmName("presentableNameAttr") val presentableNameAttr get() = PresentableNameAttr
    @get:JvmName("descriptionAttr") val descriptionAttr get() = DescriptionAttr
  }
}
