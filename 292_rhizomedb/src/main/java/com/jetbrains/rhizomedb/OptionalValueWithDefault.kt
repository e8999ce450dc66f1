package com.jetbrains.rhizomedb

import kotlinx.serialization.KSerializer

/** An optional value that reads as [default] when none was set. */
fun <E : Entity, T> Attributes<E>.optionalValue(name: String, serializer: KSerializer<T>, indexing: Indexing = Indexing.NOT_INDEXED,
                                               default: () -> T): Attributes<E>.Optional<T> =
  optionalValue(name, serializer, indexing).also { AttributeDefaults.register(it.attr, default) }
