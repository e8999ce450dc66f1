/*
 * Stores smart-mode problems as durable database entities, each identified by a problem id paired
 * with an optional shared project root, and gives typed accessors over the open map that carries
 * each problem's data. createOrUpdateSmartModeProblemEntity finds the entity by that unique pair
 * and either replaces its data and severity or creates a new one, while
 * deleteSmartModeProblemEntity removes entities matching the same pair. Both must run inside a
 * SharedChangeScope. The shared root's UID is written into the data map as well as the reference
 * attribute, so the sharedProjectRoot accessor can resolve the root from the map alone.
 */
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
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.getRequired
import fleet.api.HostId
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.byUidOrNull
import fleet.kernel.withKey
import fleet.util.openmap.SerializableKey
import kotlinx.serialization.builtins.serializer

data class SmartModeProblemEntity(override val eid: EID) : Entity {
  val id by SmartModeProblemEntity.idAttr
  val sharedProjectRoot by SmartModeProblemEntity.sharedProjectRootAttr
  val problemData by SmartModeProblemEntity.problemDataAttr
  val key by SmartModeProblemEntity.keyAttr
  val severity: SmartModeProblemSeverity by SmartModeProblemEntity.severityAttr

  companion object : DurableEntityType<SmartModeProblemEntity>(SmartModeProblemEntity::class, ::SmartModeProblemEntity) {
    /**
     * Indexed but not unique, so several entities can share an id as long as their roots differ;
     * uniqueness is enforced on keyAttr instead.
     */
    val idAttr: Required<SmartModeProblemId> = requiredValue("id", SmartModeProblemId.serializer(), Indexing.INDEXED)
    /**
     * With CASCADE_DELETE_BY, deleting the referenced shared project root also deletes this
     * problem; problems with no root have this left unset.
     */
    val sharedProjectRootAttr: Optional<SharedProjectRootEntity> = optionalRef("sharedProjectRoot", RefFlags.CASCADE_DELETE_BY)
    val problemDataAttr: Required<SerializableOpenMap<SmartModeProblemDomain>> =
      requiredValue("problemData", SerializableOpenMapSerializer<SmartModeProblemDomain>()) as Required<SerializableOpenMap<SmartModeProblemDomain>>
    /**
     * Unique pair of problem id and root UID, with null for problems not tied to a root; for
     * example, (SmartModeProblemId("x"), null) and (SmartModeProblemId("x"), uid) are two separate
     * entities.
     */
    val keyAttr: Required<Pair<SmartModeProblemId, UID?>> =
      requiredValue("key", PairSerializer(SmartModeProblemId.serializer(), UID.serializer().nullable), Indexing.UNIQUE)
    val severityAttr: Required<SmartModeProblemSeverity> =
      requiredValue("severity", SmartModeProblemSeverity.serializer())
  }
}

/**
 * These keys are private, so the map is read and written only through the extension accessors
 * below; the string names are what identify the entries once serialized.
 */
private val ProblemCategoryKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.category", String.serializer())
private val ProblemTitleKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.title", String.serializer())
private val ProblemExtendedTitleKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.extendedTitle", String.serializer())
private val ProblemDescriptionKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.description", String.serializer())
/**
 * Has no public with- setter, because createOrUpdateSmartModeProblemEntity fills this entry from
 * the root it is given.
 */
private val ProblemSharedProjectRootKey = SerializableKey<UID, SmartModeProblemDomain>("smartMode.sharedProjectRoot", UID.serializer())
private val ProblemHost = SerializableKey<HostId, SmartModeProblemDomain>("smartMode.host", HostId.serializer())
private val ProblemSmartModeRestartRequiredRootTagKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.restart.required.root.tag", String.serializer())
private val ProblemSmartModeStopRequestedRootTagKey = SerializableKey<String, SmartModeProblemDomain>("smartMode.stop.requested.root.tag", String.serializer())


/**
 * Starting point for building problem data; each with- call returns a map, so calls chain as in
 * emptyProblemData.withTitle(t).withCategory(c).
 */
val emptyProblemData: SerializableOpenMap<SmartModeProblemDomain> = SerializableOpenMap.empty()

val SerializableOpenMap<SmartModeProblemDomain>.category: String? get() = this[ProblemCategoryKey]
fun SerializableOpenMap<SmartModeProblemDomain>.withCategory(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemCategoryKey, value)

val SerializableOpenMap<SmartModeProblemDomain>.title: String? get() = this[ProblemTitleKey]
fun SerializableOpenMap<SmartModeProblemDomain>.withTitle(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemTitleKey, value)

val SerializableOpenMap<SmartModeProblemDomain>.extendedTitle: String? get() = this[ProblemExtendedTitleKey]
fun SerializableOpenMap<SmartModeProblemDomain>.withExtendedTitle(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemExtendedTitleKey, value)

val SerializableOpenMap<SmartModeProblemDomain>.restartRequiredRootTag: String? get() = this[ProblemSmartModeRestartRequiredRootTagKey]
fun SerializableOpenMap<SmartModeProblemDomain>.withRestartRequiredRootTag(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemSmartModeRestartRequiredRootTagKey, value)

val SerializableOpenMap<SmartModeProblemDomain>.stopRequestedRootTag: String? get() = this[ProblemSmartModeStopRequestedRootTagKey]
fun SerializableOpenMap<SmartModeProblemDomain>.withStopRequestedRootTag(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemSmartModeStopRequestedRootTagKey, value)

val SerializableOpenMap<SmartModeProblemDomain>.descriptor: String? get() = this[ProblemDescriptionKey]
fun SerializableOpenMap<SmartModeProblemDomain>.withDescriptor(value: String): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemDescriptionKey, value)

/**
 * Yields null when no root UID is stored or when byUidOrNull finds no entity for it.
 */
val SerializableOpenMap<SmartModeProblemDomain>.sharedProjectRoot: SharedProjectRootEntity? get() = this[ProblemSharedProjectRootKey]?.let { byUidOrNull(it) as SharedProjectRootEntity? }

val SerializableOpenMap<SmartModeProblemDomain>.host: HostId? get() = this[ProblemHost]
fun SerializableOpenMap<SmartModeProblemDomain>.withHost(host: HostId): SerializableOpenMap<SmartModeProblemDomain> = assoc(ProblemHost, host)

/**
 * Deletes every entity whose key equals the pair exactly; because keyAttr is unique this matches
 * at most one, and an unknown pair does nothing.
 */
fun SharedChangeScope.deleteSmartModeProblemEntity(id: SmartModeProblemId, sharedProjectRootEntityUid: UID?) {
  SmartModeProblemEntity.keyAttr.entities(id to sharedProjectRootEntityUid).forEach {
    it.delete()
  }
}

fun SharedChangeScope.createOrUpdateSmartModeProblemEntity(
  problemId: SmartModeProblemId,
  sharedProjectRootEntity: SharedProjectRootEntity?,
  severity: SmartModeProblemSeverity,
  problemData: SerializableOpenMap<SmartModeProblemDomain>,
): SmartModeProblemEntity {
  // The lookup key uses the root's durable UID, or null when no root is given, which must match
  // how keyAttr is written on creation.
  val existingEntity = SmartModeProblemEntity.keyAttr.entity(
    problemId to sharedProjectRootEntity?.getRequired(Durable.id)
  ) as SmartModeProblemEntity?
  return if (existingEntity != null) {
    // The data map and severity are replaced on update, and the shared-root UID is re-added to
    // the map so sharedProjectRoot keeps resolving.
    existingEntity[SmartModeProblemEntity.problemDataAttr] =
      if (sharedProjectRootEntity != null) problemData.assoc(ProblemSharedProjectRootKey, sharedProjectRootEntity.getRequired(Durable.id)) else problemData
    // Only data and severity change; id, key and the root reference already agree with the lookup
    // pair, so they are left as they are.
    existingEntity[SmartModeProblemEntity.severityAttr] = severity
    existingEntity
  } else {
    withKey(problemId) {
      SmartModeProblemEntity.new {
        it[SmartModeProblemEntity.idAttr] = problemId
        // Built the same way as the lookup in this function, so later calls with the same id and
        // root find this entity again instead of trying to add a duplicate under the unique key.
        it[SmartModeProblemEntity.keyAttr] = problemId to sharedProjectRootEntity?.getRequired(Durable.id)
        it[SmartModeProblemEntity.problemDataAttr] =
          if (sharedProjectRootEntity != null) problemData.assoc(ProblemSharedProjectRootKey, sharedProjectRootEntity.getRequired(Durable.id)) else problemData
        // The reference is set only at creation, which is what ties the problem to the root's
        // cascade deletion.
        it[SmartModeProblemEntity.sharedProjectRootAttr] = sharedProjectRootEntity
        it[SmartModeProblemEntity.severityAttr] = severity
      }
    }
  }
}
