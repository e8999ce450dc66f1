package com.jetbrains.rhizomedb

import kotlinx.serialization.KSerializer
import kotlin.reflect.KProperty

/**
 * A set of attributes declared under one namespace (an entity type or a mixin).
 * Attribute idents are "<namespace>/<name>".
 */
abstract class Attributes<E : Entity>(namespace: String? = null) {
  private val explicitNamespace = namespace

  /** Namespace of the attributes; by default the class the companion object belongs to. */
  open val namespace: String
    get() = explicitNamespace ?: (javaClass.enclosingClass ?: javaClass).name

  /** An attribute of entities together with the type of what reading it gives. */
  abstract inner class Attr<T>(val attr: Attribute<*>) {
    val ident: String get() = attr.ident
    val info: AttributeInfo get() = attr.info
    override fun equals(other: Any?): Boolean = other is Attr<*> && other.attr == attr
    override fun hashCode(): Int = attr.hashCode()
    override fun toString(): String = "Attr($ident)"
  }

  inner class Required<T>(attr: Attribute<*>) : Attr<T>(attr) {
    operator fun getValue(thisRef: Entity, property: KProperty<*>): T = thisRef[this]
    operator fun setValue(thisRef: Entity, property: KProperty<*>, value: T) = ensureMutable().setValue(thisRef.eid, attr, value)
  }

  inner class Optional<T>(attr: Attribute<*>) : Attr<T>(attr) {
    operator fun getValue(thisRef: Entity, property: KProperty<*>): T? = thisRef[this]
    operator fun setValue(thisRef: Entity, property: KProperty<*>, value: T?) = ensureMutable().setValue(thisRef.eid, attr, value)
  }

  inner class Many<T>(attr: Attribute<*>) : Attr<T>(attr) {
    operator fun getValue(thisRef: Entity, property: KProperty<*>): Set<T> = thisRef[this]
    operator fun setValue(thisRef: Entity, property: KProperty<*>, value: Set<T>) = ensureMutable().setValue(thisRef.eid, attr, value)
  }

  /** Wraps an attribute declared elsewhere. */
  fun <T> requiredOf(attr: Attribute<*>): Required<T> = Required(attr)

  fun <T> optionalOf(attr: Attribute<*>): Optional<T> = Optional(attr)

  fun <T> manyOf(attr: Attribute<*>): Many<T> = Many(attr)

  private fun declare(name: String, make: (Int, String) -> AttributeInfo): Attribute<Any?> {
    val ident = "$namespace/$name"
    return Attribute(AttributeRegistry.declare(ident) { make(it, ident) }.id)
  }

  private fun valueInfo(id: Int, ident: String, indexing: Indexing, required: Boolean, many: Boolean,
                        transient: Boolean, serializer: KSerializer<*>?) =
    AttributeInfo(id, ident, isMany = many, isIndexed = indexing != Indexing.NOT_INDEXED,
                  isUnique = indexing == Indexing.UNIQUE, isRequired = required, isTransient = transient,
                  serializer = serializer)

  private fun refInfo(id: Int, ident: String, flags: Array<out RefFlags>, required: Boolean, many: Boolean) =
    AttributeInfo(id, ident, isMany = many, isRef = true, isIndexed = true, isUnique = RefFlags.UNIQUE in flags,
                  cascadeDelete = RefFlags.CASCADE_DELETE in flags, cascadeDeleteBy = RefFlags.CASCADE_DELETE_BY in flags,
                  isRequired = required)

  fun <T> requiredValue(name: String, serializer: KSerializer<T>, indexing: Indexing = Indexing.NOT_INDEXED): Required<T> =
    Required(declare(name) { id, ident -> valueInfo(id, ident, indexing, true, false, false, serializer) })

  /** A required value that reads as [default] when none was set; stored as not required, so an entity may be made without it. */
  fun <T> requiredValue(name: String, serializer: KSerializer<T>, indexing: Indexing = Indexing.NOT_INDEXED, default: () -> T): Required<T> =
    Required<T>(declare(name) { id, ident -> valueInfo(id, ident, indexing, false, false, false, serializer) })
      .also { AttributeDefaults.register(it.attr, default) }

  fun <T> optionalValue(name: String, serializer: KSerializer<T>, indexing: Indexing = Indexing.NOT_INDEXED): Optional<T> =
    Optional(declare(name) { id, ident -> valueInfo(id, ident, indexing, false, false, false, serializer) })

  fun <T> manyValues(name: String, serializer: KSerializer<T>, indexing: Indexing = Indexing.NOT_INDEXED): Many<T> =
    Many(declare(name) { id, ident -> valueInfo(id, ident, indexing, false, true, false, serializer) })

  fun <T> requiredTransient(name: String, indexing: Indexing = Indexing.NOT_INDEXED): Required<T> =
    Required(declare(name) { id, ident -> valueInfo(id, ident, indexing, true, false, true, null) })

  fun <T> optionalTransient(name: String, indexing: Indexing = Indexing.NOT_INDEXED): Optional<T> =
    Optional(declare(name) { id, ident -> valueInfo(id, ident, indexing, false, false, true, null) })

  fun <T> manyTransient(name: String, indexing: Indexing = Indexing.NOT_INDEXED): Many<T> =
    Many(declare(name) { id, ident -> valueInfo(id, ident, indexing, false, true, true, null) })

  fun <T> requiredRef(name: String, vararg flags: RefFlags): Required<T> =
    Required(declare(name) { id, ident -> refInfo(id, ident, flags, true, false) })

  fun <T> optionalRef(name: String, vararg flags: RefFlags): Optional<T> =
    Optional(declare(name) { id, ident -> refInfo(id, ident, flags, false, false) })

  fun <T> manyRef(name: String, vararg flags: RefFlags): Many<T> =
    Many(declare(name) { id, ident -> refInfo(id, ident, flags, false, true) })
}
