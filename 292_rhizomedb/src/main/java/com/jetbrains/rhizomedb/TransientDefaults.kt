package com.jetbrains.rhizomedb

/** A required transient attribute whose value is [default] when none was set (see [AttributeDefaults]). */
fun <E : Entity, T> Attributes<E>.requiredTransient(
  name: String,
  indexing: Indexing = Indexing.NOT_INDEXED,
  default: () -> T,
): Attributes<E>.Required<T> {
  val ident = "$namespace/$name"
  val info = AttributeRegistry.declare(ident) {
    AttributeInfo(it, ident, isIndexed = indexing != Indexing.NOT_INDEXED, isUnique = indexing == Indexing.UNIQUE,
                  isRequired = false, isTransient = true)
  }
  val attr = Attribute<Any?>(info.id)
  AttributeDefaults.register(attr, default)
  return requiredOf(attr)
}
