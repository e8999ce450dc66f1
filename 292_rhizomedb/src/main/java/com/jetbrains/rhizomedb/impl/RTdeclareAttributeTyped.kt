package com.jetbrains.rhizomedb.impl

import kotlin.reflect.KCallable
import kotlin.reflect.KProperty

// Forms of RTdeclareAttribute naming the owner class [E] and value type [V] as type arguments, as
// RTfindAttribute has them: `RTdeclareAttribute<Owner, _>(Owner::p, ident, schema)`. Their parameter
// types are wider than those in RT.kt, so calls without type arguments keep taking the forms there.

@JvmName("RTdeclareAttributeTypedExt")
fun <E, V> SchemaBuilder?.RTdeclareAttribute(property: KCallable<V>, uniqueId: String, schemaConstructor: AttributeSchema): Long =
  RTdeclareAttribute(this!!, property as KProperty<*>, uniqueId, schemaConstructor)

@JvmName("RTdeclareAttributeTyped")
fun <E, V> RTdeclareAttribute(schemaBuilder: SchemaBuilder?, property: KCallable<V>, ident: String, schemaConstructor: AttributeSchema): Long =
  RTdeclareAttribute(schemaBuilder!!, property as KProperty<*>, ident, schemaConstructor)

/** Form naming the value type [V] only: `RTdeclareAttribute<Value>(this, Owner::p, ident, schema)`. */
@JvmName("RTdeclareAttributeValueTyped")
fun <V> RTdeclareAttribute(schemaBuilder: SchemaBuilder?, property: KCallable<V>, ident: String, schemaConstructor: AttributeSchema,
                           u1: Unit = Unit): Long =
  RTdeclareAttribute(schemaBuilder!!, property as KProperty<*>, ident, schemaConstructor)
