package fleet.plugins.runDestination.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.plugins.runDestination.workspace.api.RunDestinationInstaller
import fleet.protocol.run.TaskType

/**
 * Links each task type to the installer for its run destinations.
 */
data class RunDestinationInstallerEntity(override val eid: EID) : Entity {

  val type: TaskType by TypeAttr
  val installer: RunDestinationInstaller by InstallerAttr

  companion object : EntityType<RunDestinationInstallerEntity>(RunDestinationInstallerEntity::class, ::RunDestinationInstallerEntity) {
    /**
     * With the unique index, no two installer entities can share a task type.
     */
    val TypeAttr = requiredValue("type", TaskType.serializer(), Indexing.UNIQUE)
    /**
     * This attribute has no serializer, unlike type.
     */
    val InstallerAttr = requiredTransient<RunDestinationInstaller>("installer")
  }
}
