package com.jetbrains.rhizomedb

import kotlinx.serialization.KSerializer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Id of an attribute; [T] is the type of its values. */
data class Attribute<T>(val id: Int) {
  val ident: String get() = info.ident
  val info: AttributeInfo get() = AttributeRegistry.info(id)
  /** What the database knows of this attribute: the same as [info]. */
  val schema: AttributeInfo get() = info

  fun toLong(): Long = id.toLong()

  override fun toString(): String = "Attribute(${AttributeRegistry.infoOrNull(id)?.ident ?: id})"
}

/** Whether and how the values of a value attribute are indexed. */
enum class Indexing {
  NOT_INDEXED, INDEXED, UNIQUE
}

/** Flags of a reference attribute. */
enum class RefFlags {
  CASCADE_DELETE, CASCADE_DELETE_BY, UNIQUE
}

/** What the database knows of an attribute. */
data class AttributeInfo(
  val id: Int,
  val ident: String,
  val isMany: Boolean = false,
  val isRef: Boolean = false,
  val isIndexed: Boolean = false,
  val isUnique: Boolean = false,
  val cascadeDelete: Boolean = false,
  val cascadeDeleteBy: Boolean = false,
  val isRequired: Boolean = false,
  val isTransient: Boolean = false,
  val serializer: KSerializer<*>? = null,
) {
  /** Whether values are kept in the value index (references always are, so cascades can find them). */
  val isIndexedForLookup: Boolean get() = isIndexed || isUnique || isRef
}

/** All attributes known to the process, by id and by ident. The same ident always gets the same id. */
object AttributeRegistry {
  private val byId = ConcurrentHashMap<Int, AttributeInfo>()
  private val byIdent = ConcurrentHashMap<String, AttributeInfo>()
  private val nextId = AtomicInteger(1)

  /** Holds the entity type ident of every entity. */
  val typeAttr: Attribute<String> = Attribute(declare("rhizome/type") { AttributeInfo(it, "rhizome/type", isIndexed = true, isRequired = true) }.id)

  fun info(id: Int): AttributeInfo = byId[id] ?: error("unknown attribute $id")

  fun infoOrNull(id: Int): AttributeInfo? = byId[id]

  fun byIdent(ident: String): AttributeInfo? = byIdent[ident]

  fun all(): Collection<AttributeInfo> = byId.values

  /** Declares the attribute [ident], or returns the one already declared under it. */
  @Synchronized
  fun declare(ident: String, make: (Int) -> AttributeInfo): AttributeInfo {
    byIdent[ident]?.let { return it }
    val info = make(nextId.getAndIncrement())
    byId[info.id] = info
    byIdent[ident] = info
    return info
  }
}
