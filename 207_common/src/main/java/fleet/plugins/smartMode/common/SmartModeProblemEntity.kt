package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import fleet.util.UID
import fleet.util.openmap.SerializableOpenMap
import fleet.util.openmap.SerializableOpenMapSerializer

import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.nullable

/**
 * Durable entity for one reported problem; deleting its shared project root deletes the problem
 * too.
 */
data class SmartModeProblemEntity(override val eid: EID) : Entity {
  val id by SmartModeProblemEntity.idAttr
  val sharedProjectRoot by SmartModeProblemEntity.sharedProjectRootAttr
  val problemData by SmartModeProblemEntity.problemDataAttr
  val key by SmartModeProblemEntity.keyAttr
  val severity: SmartModeProblemSeverity by SmartModeProblemEntity.severityAttr

  companion object : DurableEntityType<SmartModeProblemEntity>(SmartModeProblemEntity::class, ::SmartModeProblemEntity) {
    /**
     * Indexed but not unique, so several entities may share one id.
     */
    val idAttr: Required<SmartModeProblemId> = requiredValue("id", SmartModeProblemId.serializer(), Indexing.INDEXED)
    val sharedProjectRootAttr: Optional<SharedProjectRootEntity> = optionalRef("sharedProjectRoot", RefFlags.CASCADE_DELETE_BY)
    /**
     * The cast narrows the generic open-map serializer to this domain; the stored map itself is
     * not checked against it.
     */
    val problemDataAttr: Required<SerializableOpenMap<SmartModeProblemDomain>> =
      requiredValue("problemData", SerializableOpenMapSerializer<SmartModeProblemDomain>()) as Required<SerializableOpenMap<SmartModeProblemDomain>>
    /**
     * Unique index on (id, UID) pairs, so each id may exist once per UID and once with a null UID.
     */
    val keyAttr: Required<Pair<SmartModeProblemId, UID?>> =
      requiredValue("key", PairSerializer(SmartModeProblemId.serializer(), UID.serializer().nullable), Indexing.UNIQUE)
    val severityAttr: Required<SmartModeProblemSeverity> =
      requiredValue("severity", SmartModeProblemSeverity.serializer())
  }
}
