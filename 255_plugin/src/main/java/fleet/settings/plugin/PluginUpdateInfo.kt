package fleet.settings.plugin

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

/**
 * Display details for a PluginUpdate, kept apart from the update entity itself.
 */
data class PluginUpdateInfo(override val eid: EID) : Entity {
  val pluginUpdate: PluginUpdate by PluginUpdateAttr
  val presentableName: String by PresentableNameAttr
  val description: String by DescriptionAttr

  companion object : EntityType<PluginUpdateInfo>(PluginUpdateInfo::class, ::PluginUpdateInfo) {
    /**
     * CASCADE_DELETE_BY ties this entity's lifetime to its PluginUpdate, so deleting a tab removes
     * both.
     */
    val PluginUpdateAttr: Required<PluginUpdate> = requiredRef<PluginUpdate>("pluginUpdate", RefFlags.CASCADE_DELETE_BY)
    val PresentableNameAttr: Required<String> = requiredValue("presentableName", String.serializer())
    val DescriptionAttr: Required<String> = requiredValue("description", String.serializer())

    @get:JvmName("pluginUpdateAttr") val pluginUpdateAttr get() = PluginUpdateAttr
    @get:JvmName("presentableNameAttr") val presentableNameAttr get() = PresentableNameAttr
    @get:JvmName("descriptionAttr") val descriptionAttr get() = DescriptionAttr
  }
}
