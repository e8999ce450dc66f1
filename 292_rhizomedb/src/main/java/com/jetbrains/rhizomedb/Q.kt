package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.LegacySchemas
import kotlinx.collections.immutable.PersistentSet

/** Read access to one state of the database. */
interface Q {
  val db: DB

  fun entityExists(eid: EID): Boolean = db.eav.containsKey(eid)

  /** Stored value of [attr] of [eid]: a referenced entity's id for references, a set for many-attributes. */
  fun getOne(eid: EID, attr: Attribute<*>): Any? = db.eav[eid]?.get(attr.id)

  fun attributesOf(eid: EID): Map<Attribute<*>, Any> =
    db.eav[eid]?.entries?.associate { (a, v) -> Attribute<Any?>(a) to v } ?: emptyMap()

  fun entityTypeInfo(eid: EID): EntityTypeInfo? =
    (getOne(eid, AttributeRegistry.typeAttr) as String?)?.let { EntityTypeRegistry.byIdent(it) ?: LegacySchemas.byIdent(it) }

  /** The entity with id [eid], built by the factory of its type; null when it does not exist. */
  fun entity(eid: EID): Entity? {
    if (!entityExists(eid)) return null
    val info = entityTypeInfo(eid) ?: return UnknownEntity(eid)
    return interned(info.factory(eid))
  }

  /** Ids of the entities holding the stored value [raw] under [attr]. */
  fun eidsByValue(attr: Attribute<*>, raw: Any): Set<EID> {
    val info = AttributeRegistry.info(attr.id)
    if (info.isIndexedForLookup || attr.id == AttributeRegistry.typeAttr.id) {
      return db.ave[attr.id]?.get(raw) ?: emptySet()
    }
    return db.eav.entries.filter { (_, attrs) ->
      val v = attrs[attr.id]
      if (info.isMany) (v as PersistentSet<*>?)?.contains(raw) == true else v == raw
    }.mapTo(LinkedHashSet()) { it.key }
  }

  fun entitiesOfType(ident: String): Set<Entity> =
    eidsByValue(AttributeRegistry.typeAttr, ident).mapNotNullTo(LinkedHashSet()) { entity(it) }

  /** Datoms answering [query]. */
  fun queryIndex(query: IndexQuery): List<Datom> = when (query) {
    is IndexQuery.All -> db.eav.entries.flatMap { (e, attrs) -> datoms(e, attrs) }
    is IndexQuery.Entity -> db.eav[query.eid]?.let { datoms(query.eid, it) } ?: emptyList()
    is IndexQuery.Column -> if (AttributeRegistry.info(query.attribute.id).isIndexedForLookup) db.ave[query.attribute.id].orEmpty().flatMap { (v, eids) -> eids.map { Datom(it, query.attribute, v) } }
                            else db.eav.entries.flatMap { (e, attrs) -> datoms(e, attrs).filter { it.attr == query.attribute } }
    is IndexQuery.GetMany -> db.eav[query.eid]?.let { attrs -> datoms(query.eid, attrs).filter { it.attr == query.attribute } } ?: emptyList()
    is IndexQuery.LookupMany -> eidsByValue(query.attribute, query.value).map { Datom(it, query.attribute, query.value) }
    is IndexQuery.RefsTo -> db.ave.entries.filter { AttributeRegistry.info(it.key).isRef }.flatMap { (a, byValue) ->
      byValue[query.eid].orEmpty().map { Datom(it, Attribute<Any?>(a), query.eid) }
    }
    is IndexQuery.Contains -> db.eav[query.eid]?.get(query.attribute.id)?.let { v ->
      val held = if (v is PersistentSet<*> && AttributeRegistry.info(query.attribute.id).isMany) v.contains(query.value) else v == query.value
      if (held) listOf(Datom(query.eid, query.attribute, query.value)) else emptyList()
    } ?: emptyList()
  }

  private fun datoms(eid: EID, attrs: Map<Int, Any>): List<Datom> =
    attrs.entries.flatMap { (a, v) ->
      val attr = Attribute<Any?>(a)
      if (v is PersistentSet<*> && AttributeRegistry.info(a).isMany) v.map { Datom(eid, attr, it!!) } else listOf(Datom(eid, attr, v))
    }
}

/** Questions [Q.queryIndex] answers. */
sealed interface IndexQuery {
  data object All : IndexQuery
  data class Entity(val eid: EID) : IndexQuery
  data class Column(val attribute: Attribute<*>) : IndexQuery
  data class GetMany(val eid: EID, val attribute: Attribute<*>) : IndexQuery
  data class LookupMany(val attribute: Attribute<*>, val value: Any) : IndexQuery
  /** Datoms of references pointing at [eid]. */
  data class RefsTo(val eid: EID) : IndexQuery
  /** The datom of [eid] holding [value] under [attribute], when it holds it. */
  data class Contains(val eid: EID, val attribute: Attribute<*>, val value: Any) : IndexQuery
}

fun queryIndex(query: IndexQuery): List<Datom> = DbContext.threadBound.impl.queryIndex(query)

fun getOne(eid: EID, attr: Attribute<*>): Any? = DbContext.threadBound.impl.getOne(eid, attr)

/** An entity whose type this process does not know. */
data class UnknownEntity(override val eid: EID) : Entity

/**
 * The one instance of the entity [made] stands for, when its class has no equality of its own: such entities are told
 * apart by identity, so each read of an id gives the instance that the first one gave.
 */
@Suppress("UNCHECKED_CAST")
internal fun <E : Entity> interned(made: E): E {
  if (!identityEquality.computeIfAbsent(made.javaClass) { it.getMethod("equals", Any::class.java).declaringClass == Any::class.java }) return made
  return entityInstances.compute(made.eid) { _, old -> if (old != null && old.javaClass == made.javaClass) old else made } as E
}

private val identityEquality = java.util.concurrent.ConcurrentHashMap<Class<*>, Boolean>()
private val entityInstances = java.util.concurrent.ConcurrentHashMap<EID, Entity>()
