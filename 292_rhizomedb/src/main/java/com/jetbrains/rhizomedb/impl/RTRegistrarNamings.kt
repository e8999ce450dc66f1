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

@JvmName("RTfindAttributeSchemaNaming")
fun RTfindAttribute(schema: SchemaBuilder, property: KProperty<*>, u1: Unit = Unit, u2: Unit = Unit): Long? = RTfindAttribute(schema, property)

@JvmName("RTaddPropertyToAttributeSchemaNaming")
fun RTaddPropertyToAttribute(schema: SchemaBuilder, attr: Long, property: KProperty<*>, u1: Unit = Unit) =
  RTaddPropertyToAttribute(schema, attr, property)

@JvmName("RTaddPropertyToAttributeBuilderNaming")
fun RTaddPropertyToAttribute(builder: SchemaBuilder, attribute: Long, property: KProperty<*>, u1: Unit = Unit, u2: Unit = Unit) =
  RTaddPropertyToAttribute(builder, attribute, property)

@JvmName("RTdeclareAttributeTypeNaming")
fun RTdeclareAttribute(schemaBuilder: SchemaBuilder, property: KProperty<*>, ident: String, type: AttributeSchema, u1: Unit = Unit): Long =
  RTdeclareAttribute(schemaBuilder, property, ident, type)

@JvmName("RTdeclareAttributeTargetNaming")
fun SchemaBuilder.RTdeclareAttribute(target: KProperty<*>, pname: String, schema: AttributeSchema, u1: Unit = Unit): Long =
  RTdeclareAttribute(this, target, pname, schema)

@JvmName("RTdeclareAttributeConstructorNaming")
fun SchemaBuilder.RTdeclareAttribute(property: KProperty<*>, ident: String, constructor: AttributeSchema, u1: Unit = Unit, u2: Unit = Unit): Long =
  RTdeclareAttribute(this, property, ident, constructor)

@JvmName("RTdeclareAttributeConfigNaming")
fun SchemaBuilder.RTdeclareAttribute(prop: KProperty<*>, id: String, config: AttributeSchema, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit): Long =
  RTdeclareAttribute(this, prop, id, config)

@JvmName("RTdeclareAttributeBuildNaming")
fun SchemaBuilder.RTdeclareAttribute(prop: KProperty<*>, id: String, build: AttributeSchema, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit): Long =
  RTdeclareAttribute(this, prop, id, build)

@JvmName("RTdeclareAttributeGetterNaming")
fun SchemaBuilder.RTdeclareAttribute(getter: KProperty<*>, ident: String, schema: AttributeSchema, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit): Long =
  RTdeclareAttribute(this, getter, ident, schema)

@JvmName("RTdeclareAttributeRefNaming")
fun SchemaBuilder.RTdeclareAttribute(`ref`: KProperty<*>, id: String, schemaConstructor: AttributeSchema, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit): Long =
  RTdeclareAttribute(this, `ref`, id, schemaConstructor)

@JvmName("RTdeclareAttribute_fnNvajESchemaNaming")
fun RTdeclareAttribute_fnNvajE(schema: SchemaBuilder, property: KProperty<*>, name: String, schemaConstructor: AttributeSchema, u1: Unit = Unit): Long =
  RTdeclareAttribute_fnNvajE(schema, property, name, schemaConstructor)

@JvmName("RTdeclareAttribute_fnNvajEFactoryNaming")
fun RTdeclareAttribute_fnNvajE(entityFactoryBuilder: SchemaBuilder, kProperty1: KProperty<*>, id: String, c: AttributeSchema, u1: Unit = Unit, u2: Unit = Unit): Long =
  RTdeclareAttribute_fnNvajE(entityFactoryBuilder, kProperty1, id, c)

@JvmName("RTdeclareAttribute_fnNvajESymbolNaming")
fun SchemaBuilder.RTdeclareAttribute_fnNvajE(property: KProperty<*>, symbol: String, constructor: AttributeSchema, u1: Unit = Unit): Long =
  RTdeclareAttribute_fnNvajE(this, property, symbol, constructor)
