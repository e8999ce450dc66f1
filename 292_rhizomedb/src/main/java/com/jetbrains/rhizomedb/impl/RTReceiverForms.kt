package com.jetbrains.rhizomedb.impl

import kotlin.reflect.KClass
import kotlin.reflect.KProperty

// Registrar steps written with the class or property as receiver, run in the schema builder of the
// registrar (`X::class.RTsuperclass()`, `X::p.RTfindAttribute()?.RTaddPropertyToAttribute(X::p)`,
// `X::p.RTdeclareAttribute(ident, schema)`); each does what the form with the builder as first argument does.

context(schemaBuilder: SchemaBuilder)
@JvmName("RTsuperclassOfReceiver")
fun KClass<*>.RTsuperclass() = RTsuperclass(schemaBuilder, this)

context(schemaBuilder: SchemaBuilder)
@JvmName("RTfindAttributeOfReceiver")
fun KProperty<*>.RTfindAttribute(): Long? = RTfindAttribute(schemaBuilder, this)

context(schemaBuilder: SchemaBuilder)
@JvmName("RTaddPropertyToAttributeOfReceiver")
fun Long.RTaddPropertyToAttribute(property: KProperty<*>) = RTaddPropertyToAttribute(schemaBuilder, this, property)

context(schemaBuilder: SchemaBuilder)
@JvmName("RTdeclareAttributeOfReceiver")
fun KProperty<*>.RTdeclareAttribute(ident: String, schemaConstructor: AttributeSchema): Long =
  RTdeclareAttribute(schemaBuilder, this, ident, schemaConstructor)
