package fleet.kernel

import com.jetbrains.rhizomedb.AttributeRegistry
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Q
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlin.reflect.KClass
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/** One durable entity as saved: its stable id, its type and its written attributes (references as stable ids). */
@Serializable
data class DurableSnapshotEntity(val uid: UID, val type: String, val attributes: List<Pair<String, JsonElement>>)

/** The durable entities of a database, in a form that outlives the process. */
@Serializable
data class DurableSnapshot(val entities: List<DurableSnapshotEntity>) {
  companion object {
    val empty: DurableSnapshot = DurableSnapshot(emptyList())
  }
}

/** Snapshots kept apart by the partition of the ids their entities had. */
@Serializable
data class DurableSnapshotWithPartitions(val partitions: Map<Int, DurableSnapshot>) {
  /** The entities of every partition. */
  val all: DurableSnapshot get() = DurableSnapshot(partitions.values.flatMap { it.entities })

  companion object {
    val empty: DurableSnapshotWithPartitions = DurableSnapshotWithPartitions(emptyMap())
  }
}

/**
 * The snapshot of the entities that [datoms] are about and that have a [Durable.id]: every datom whose value can be
 * written with [serialization]; a reference is kept when its target is durable too. [types] are the classes of
 * values written with the contextual serializers of [serialization]; the attributes name their own serializers here.
 */
fun DbContext<Q>.buildDurableSnapshot(datoms: Sequence<Datom>, serialization: Serialization, types: Set<KClass<*>>): DurableSnapshot {
  val byEid = LinkedHashMap<EID, MutableList<Datom>>()
  datoms.filter { it.added }.forEach { byEid.getOrPut(it.eid) { ArrayList() }.add(it) }
  val entities = byEid.mapNotNull { (eid, ds) ->
    val uid = impl.getOne(eid, Durable.id.attr) as UID? ?: return@mapNotNull null
    val type = impl.getOne(eid, AttributeRegistry.typeAttr) as String? ?: return@mapNotNull null
    val attributes = ds.flatMap { d -> values(d) }.mapNotNull { (d, raw) ->
      val info = d.attr.info
      when {
        d.attr == AttributeRegistry.typeAttr || d.attr == Durable.id.attr -> null
        info.isRef -> (impl.getOne(raw as EID, Durable.id.attr) as UID?)?.let { info.ident to JsonPrimitive(it.toString()) }
        DatomValues.canWrite(info, raw) -> info.ident to DatomValues.write(serialization.json, info, raw)
        else -> null
      }
    }
    DurableSnapshotEntity(uid, type, attributes)
  }
  return DurableSnapshot(entities)
}

/** A datom of a many-attribute may hold the set of its values. */
private fun values(d: Datom): List<Pair<Datom, Any>> =
  if (d.attr.info.isMany && d.value is Set<*>) (d.value as Set<*>).filterNotNull().map { d to it } else listOf(d to d.value)

/** The snapshot of every durable entity of this database. */
fun DbContext<Q>.buildDurableSnapshot(serialization: Serialization): DurableSnapshot =
  buildDurableSnapshot(impl.queryIndex(com.jetbrains.rhizomedb.IndexQuery.Column(Durable.id.attr)).asSequence()
                         .flatMap { impl.queryIndex(com.jetbrains.rhizomedb.IndexQuery.Entity(it.eid)) }, serialization, emptySet())

/**
 * Puts the entities of [snapshot] back: an entity whose stable id is already there gets the saved values, others
 * are made anew, in the database part [parts] gives for their stable id (else the change's own); references are
 * resolved by stable id once every entity is there. Returns the entities.
 */
fun ChangeScope.restoreDurableSnapshot(snapshot: DurableSnapshot, serialization: Serialization, storageKey: StorageKey? = null,
                                       parts: Map<UID, Int> = emptyMap()): List<EID> {
  val eids = snapshot.entities.map { e ->
    val eid = mut.eidsByValue(Durable.id.attr, e.uid).firstOrNull() ?: withDefaultPart(parts[e.uid] ?: defaultPart) { mut.createEntity(e.type) }
    mut.add(eid, Durable.id.attr, e.uid)
    if (storageKey != null) mut.add(eid, Durable.storageKeyAttr.attr, storageKey)
    eid
  }
  snapshot.entities.zip(eids).forEach { (e, eid) ->
    for ((ident, value) in e.attributes) {
      // an attribute of a type that this process has not used yet is declared by registering its type
      val attr = runCatching { DatomValues.attribute(ident) }.getOrNull() ?: continue
      val info = attr.info
      val raw = if (info.isRef) {
        mut.eidsByValue(Durable.id.attr, UID.fromString((value as JsonPrimitive).content)).firstOrNull() ?: continue
      }
      else DatomValues.read(serialization.json, info, value)
      mut.add(eid, attr, raw)
    }
  }
  return eids
}
