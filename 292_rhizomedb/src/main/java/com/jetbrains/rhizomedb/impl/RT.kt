package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityDoesNotExistException
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.ensureMutable
import com.jetbrains.rhizomedb.readValue
import com.jetbrains.rhizomedb.setValue
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlin.reflect.KCallable

// Runtime calls of the generated schema, registrar and implementation files of legacy entities.
// Parameter names follow the ones the generated files pass by name most often.

/**
 * Value of the attribute [attribute] of [entity]. Generic, so that generated getters may either cast
 * the result or let the property type decide [T]; the value is not checked here. Reading an entity that
 * no longer exists fails with [EntityDoesNotExistException], as the reads of required attributes do.
 */
@Suppress("UNCHECKED_CAST")
fun <T> RTget(entity: Entity, attribute: Long): T =
  (entity.readValue(Attribute<Any?>(attribute.toInt())) ?: if (entity.exists()) null else throw EntityDoesNotExistException("$entity does not exist")) as T

@JvmName("RTgetExt")
infix fun <T> Entity.RTget(attribute: Long): T = RTget(this, attribute)

/** Sets the attribute [attribute] of [entity] in the change running on the thread. */
fun <T> RTset(entity: Entity, attribute: Long, value: T) = ensureMutable().setValue(entity.eid, Attribute<Any?>(attribute.toInt()), value)

@JvmName("RTsetExt")
fun <T> Entity.RTset(attribute: Long, value: T) = ensureMutable().setValue(eid, Attribute<Any?>(attribute.toInt()), value)

/** Records that the class being registered extends [entityType], registering the schema of that one first. */
fun RTsuperclass(schema: SchemaBuilder, entityType: KClass<*>) {
  schema.superclasses.add(entityType)
  if (entityType != schema.kClass) LegacySchemas.register(entityType)
}

@JvmName("RTsuperclassExt")
infix fun SchemaBuilder.RTsuperclass(klass: KClass<*>) = RTsuperclass(this, klass)

/** Form naming the extended class as type argument: `RTsuperclass<Base>()`. */
inline fun <reified T : Any> SchemaBuilder.RTsuperclass() = RTsuperclass(this, T::class)

/** Form naming the class being registered as type argument [E]; calls without one take the form above. */
@JvmName("RTsuperclassOf")
fun <E> RTsuperclass(schema: SchemaBuilder?, entityType: KClass<*>) = RTsuperclass(schema!!, entityType)

/** Id of the attribute that holds [property], or null when the class being registered has yet to declare it. */
fun RTfindAttribute(schemaBuilder: SchemaBuilder, property: KProperty<*>): Long? =
  LegacySchemas.findAttribute(schemaBuilder, property)?.toLong()

@JvmName("RTfindAttributeExt")
infix fun SchemaBuilder.RTfindAttribute(property: KProperty<*>): Long? = RTfindAttribute(this, property)

/**
 * Forms naming the owner class [E] and value type [V] as type arguments: `RTfindAttribute<Owner, _>(Owner::p)`.
 * Their parameter types are wider than those above, so calls without type arguments keep taking the forms above.
 */
@JvmName("RTfindAttributeTypedExt")
fun <E, V> SchemaBuilder?.RTfindAttribute(property: KCallable<V>): Long? = RTfindAttribute(this!!, property as KProperty<*>)

@JvmName("RTfindAttributeTyped")
fun <E, V> RTfindAttribute(schemaBuilder: SchemaBuilder?, property: KCallable<V>): Long? =
  RTfindAttribute(schemaBuilder!!, property as KProperty<*>)

/** Makes [property] another name of the attribute [attribute]. */
fun RTaddPropertyToAttribute(schemaBuilder: SchemaBuilder, attribute: Long, property: KProperty<*>) =
  LegacySchemas.addProperty(attribute.toInt(), property)

fun RTaddPropertyToAttribute(schemaBuilder: SchemaBuilder, attribute: Int, property: KProperty<*>) =
  LegacySchemas.addProperty(attribute, property)

@JvmName("RTaddPropertyToAttributeExt")
fun SchemaBuilder.RTaddPropertyToAttribute(attribute: Long, property: KProperty<*>) = RTaddPropertyToAttribute(this, attribute, property)

@JvmName("RTaddPropertyToAttributeExtInt")
fun SchemaBuilder.RTaddPropertyToAttribute(attribute: Int, property: KProperty<*>) = RTaddPropertyToAttribute(this, attribute, property)

/** Declares the attribute [ident] held by [property]. */
fun RTdeclareAttribute(schemaBuilder: SchemaBuilder, property: KProperty<*>, ident: String, schemaConstructor: AttributeSchema): Long =
  LegacySchemas.declare(property, ident, schemaConstructor).toLong()

@JvmName("RTdeclareAttributeExt")
fun SchemaBuilder.RTdeclareAttribute(k: KProperty<*>, name: String, ctor: AttributeSchema): Long = RTdeclareAttribute(this, k, name, ctor)

fun RTdeclareAttribute_fnNvajE(schemaBuilder: SchemaBuilder, property: KProperty<*>, fqn: String, constructor: AttributeSchema): Long =
  LegacySchemas.declare(property, fqn, constructor).toLong()

@JvmName("RTdeclareAttribute_fnNvajEExt")
fun SchemaBuilder.RTdeclareAttribute_fnNvajE(property: KProperty<*>, fqn: String, constructor: AttributeSchema): Long =
  RTdeclareAttribute_fnNvajE(this, property, fqn, constructor)
