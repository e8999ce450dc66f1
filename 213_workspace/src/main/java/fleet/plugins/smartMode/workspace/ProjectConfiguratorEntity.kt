/*
 * Registers configurators as database entities. Each entity pairs a ProjectConfigurator instance
 * with a label, a unique ConfiguratorId and an optional link to a SharedConfiguratorEntity. The
 * companion object defines the attributes that the entity's properties read through delegation.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedConfiguratorEntity

import kotlinx.serialization.builtins.serializer

data class ProjectConfiguratorEntity(override val eid: EID) : Entity {
  val label: String by LabelAttr
  val id: ConfiguratorId by IdAttr
  val configurator: ProjectConfigurator by ConfiguratorAttr
  var sharedConfiguration: SharedConfiguratorEntity? by sharedConfigurationAttr

  companion object : EntityType<ProjectConfiguratorEntity>(ProjectConfiguratorEntity::class, ::ProjectConfiguratorEntity) {
    /**
     * Indexing.UNIQUE keeps at most one entity per ConfiguratorId.
     */
    val IdAttr = requiredValue("id", ConfiguratorId.serializer(), Indexing.UNIQUE)
    val LabelAttr = requiredValue("label", String.serializer())
    /**
     * Unlike IdAttr and LabelAttr, this attribute takes no serializer, because it holds the
     * configurator object itself.
     */
    val ConfiguratorAttr = requiredTransient<ProjectConfigurator>("configurator")
    val sharedConfigurationAttr = optionalRef<SharedConfiguratorEntity>("sharedConfiguration", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)

    // the same attributes under the names most registering plugins use
    @get:JvmName("idAttrAlias")
    val idAttr get() = IdAttr
    /**
     * JvmName prevents a JVM getter clash. For example, labelAttr and LabelAttr would otherwise
     * both compile to getLabelAttr.
     */
    @get:JvmName("labelAttrAlias")
    val labelAttr get() = LabelAttr
    @get:JvmName("configuratorAttrAlias")
    val configuratorAttr get() = ConfiguratorAttr
  }
}
