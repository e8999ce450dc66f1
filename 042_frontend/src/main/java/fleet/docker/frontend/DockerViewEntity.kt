package fleet.docker.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.ExecService
import fleet.docker.protocol.DockerError

data class DockerViewEntity(override val eid: Int) : Entity {
  companion object : EntityType<DockerViewEntity>(DockerViewEntity::class, ::DockerViewEntity) {

    /**
     * Optional: error reads as null when no error has been stored.
     */
    val ErrorAttr: Optional<DockerError> = optionalValue("error", DockerError.serializer())

    /**
     * Transient, so the check state lives only in memory and is not serialized with the entity,
     * unlike the error, which goes through DockerError's serializer.
     */
    val CheckStateAttr: Required<CheckState> = requiredTransient("checkState")

    /**
     * This entity is deleted together with the exec service it refers to.
     */
    val ExecApiAttr: Required<ExecService> = requiredRef("execApi", RefFlags.CASCADE_DELETE_BY)
  }

  val error: DockerError? by ErrorAttr

  val checkState: CheckState by CheckStateAttr

  val execApi: ExecService by ExecApiAttr
}
