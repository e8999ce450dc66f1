package com.jetbrains.rhizomedb.impl

import kotlin.reflect.KClass
import kotlin.reflect.KProperty

// Registrar steps named without the RT prefix; each does what its RT form does.

fun SchemaBuilder.superclass(klass: KClass<*>) = RTsuperclass(this, klass)

fun SchemaBuilder.findAttribute(property: KProperty<*>): Long? = RTfindAttribute(this, property)

fun SchemaBuilder.addPropertyToAttribute(attribute: Long, property: KProperty<*>) = RTaddPropertyToAttribute(this, attribute, property)

fun SchemaBuilder.declareAttribute(property: KProperty<*>, ident: String, schemaConstructor: AttributeSchema): Long =
  RTdeclareAttribute(this, property, ident, schemaConstructor)

/** The attribute flags under another naming; as with RTSchemaConstructor they go by position. */
fun SchemaConstructor(indexed: Boolean, unique: Boolean, cardOne: Boolean, tupled: Boolean, composite: Boolean, ref: Boolean,
                      indexedRef: Boolean, cascadeDelete: Boolean): AttributeSchema =
  AttributeSchema(indexed, unique, cardOne, tupled, composite, ref, indexedRef, cascadeDelete)
