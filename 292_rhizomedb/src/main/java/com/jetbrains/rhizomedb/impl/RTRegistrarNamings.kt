package com.jetbrains.rhizomedb.impl

import kotlin.reflect.KCallable
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

// More namings of the registrar calls in RT.kt, as some generated registrars pass their arguments by name.
// The trailing unused parameters only tell the overloads apart; plain positional calls go to the forms in RT.kt.

@JvmName("RTsuperclassInterfaceNaming")
fun RTsuperclass(schemaBuilder: SchemaBuilder, interfaceClass: KClass<*>, u1: Unit = Unit) = RTsuperclass(schemaBuilder, interfaceClass)

@JvmName("RTfindAttributePNaming")
fun RTfindAttribute(schemaBuilder: SchemaBuilder, p: KProperty<*>, u1: Unit = Unit): Long? = RTfindAttribute(schemaBuilder, p)

/** Form naming the owner class [E] and value type [V]: `RTdeclareAttribute<Owner, V>(schemaBuilder = .., p = .., id = .., schema = ..)`. */
@JvmName("RTdeclareAttributeIdNaming")
fun <E, V> RTdeclareAttribute(schemaBuilder: SchemaBuilder?, p: KCallable<V>, id: String, schema: AttributeSchema, u1: Unit = Unit): Long =
  RTdeclareAttribute(schemaBuilder!!, p as KProperty<*>, id, schema)

/** Flags by position as in RTSchemaConstructor.kt, with the value type [T] named as type argument. */
@JvmName("RTSchemaConstructorTyped")
fun <T> RTSchemaConstructor(cardinalityMany: Boolean, override: Boolean, index: Boolean, unique: Boolean, required: Boolean,
                            mixin: Boolean, typeref: Boolean, tupleref: Boolean, u1: Unit = Unit): AttributeSchema =
  AttributeSchema(cardinalityMany, override, index, unique, required, mixin, typeref, tupleref)
