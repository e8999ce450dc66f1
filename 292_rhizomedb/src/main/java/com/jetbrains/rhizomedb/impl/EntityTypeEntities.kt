package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.AttributeInfo
import com.jetbrains.rhizomedb.AttributeRegistry
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityTypeRegistry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

/** Attributes of the entities that stand for entity types. */
object LegacySchema {
  object EntityType {
    /** Ident of the type; the type entities themselves carry [TYPE_IDENT] as their type. */
    const val TYPE_IDENT: String = "rhizome/EntityType"

    val ident: Attribute<String> = declare("ident") { AttributeInfo(it, "rhizome.EntityType/ident", isIndexed = true, isUnique = true) }
    val name: Attribute<String> = declare("name") { AttributeInfo(it, "rhizome.EntityType/name") }
    val kClass: Attribute<KClass<*>> = declare("kClass") { AttributeInfo(it, "rhizome.EntityType/kClass", isTransient = true) }

    /** Ids of the attributes the entities of the type carry. */
    val attrs: Attribute<Int> = declare("attrs") { AttributeInfo(it, "rhizome.EntityType/attrs", isMany = true) }

    private fun <T> declare(name: String, make: (Int) -> AttributeInfo): Attribute<T> =
      Attribute(AttributeRegistry.declare("rhizome.EntityType/$name", make).id)
  }
}

/** Ids of entity types, the same for one ident during the life of the process. */
object EntityTypeEids {
  private val byIdent = ConcurrentHashMap<String, EID>()
  private val byEid = ConcurrentHashMap<EID, String>()
  private val next = AtomicInteger(1)

  fun eidOf(ident: String): EID = byIdent.computeIfAbsent(ident) { 0x0400_0000 + next.getAndIncrement() }.also { byEid[it] = ident }

  fun identOf(eid: EID): String? = byEid[eid]
}

/** The class of the entities of the type [ident], when the process knows the type. */
internal fun knownClassOf(ident: String): KClass<*>? =
  (EntityTypeRegistry.byIdent(ident) ?: LegacySchemas.byIdent(ident))?.kClass

/** Id of the entity type of [kClass], registering the schema of a legacy class first; null when it is no entity type. */
fun entityTypeByClass(kClass: KClass<*>): EID? {
  val ident = kClass.java.name
  runCatching { Class.forName(ident, true, kClass.java.classLoader) }
  if (EntityTypeRegistry.byIdent(ident) == null) LegacySchemas.register(kClass) ?: return null
  return EntityTypeEids.eidOf(ident)
}

/** Makes sure the attributes of the entity type [entityTypeEid] are declared, so they can be found by property. */
fun initAttributes(entityTypeEid: EID) {
  val ident = EntityTypeEids.identOf(entityTypeEid) ?: return
  val cls = runCatching { Class.forName(ident) }.getOrNull() ?: return
  if (EntityTypeRegistry.byIdent(ident) == null) LegacySchemas.register(cls.kotlin)
}
