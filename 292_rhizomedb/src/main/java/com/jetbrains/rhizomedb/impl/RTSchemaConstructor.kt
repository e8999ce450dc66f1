package com.jetbrains.rhizomedb.impl

// Flags of a legacy attribute by position: many, reference, indexed, unique, cascade delete,
// cascade delete by, required, transient. The generated registrars name the parameters in several ways;
// each naming below gives the same positions (the trailing unused
// parameters only tell the overloads apart; plain positional calls go to the first one).

fun RTSchemaConstructor(isMany: Boolean, isRef: Boolean, isIndexed: Boolean, isUnique: Boolean, cascadeDelete: Boolean,
                        cascadeDeleteBy: Boolean, isRequired: Boolean, isTransient: Boolean): AttributeSchema =
  AttributeSchema(isMany, isRef, isIndexed, isUnique, cascadeDelete, cascadeDeleteBy, isRequired, isTransient)

@JvmName("RTSchemaConstructor1")
fun RTSchemaConstructor(cardinalityMany: Boolean, optional: Boolean, unique: Boolean, indexed: Boolean, component: Boolean, cascadeDeleteByMe: Boolean, runBeforeUpsertTrigger: Boolean, runAfterDbFlushTrigger: Boolean, u1: Unit = Unit): AttributeSchema =
  AttributeSchema(cardinalityMany, optional, unique, indexed, component, cascadeDeleteByMe, runBeforeUpsertTrigger, runAfterDbFlushTrigger)

@JvmName("RTSchemaConstructor2")
fun RTSchemaConstructor(has_unique_value: Boolean, is_unique_identity: Boolean, is_indexed: Boolean, cardinality_many: Boolean, is_component: Boolean, index_fuzzy: Boolean, is_optional: Boolean, is_used_in_value_type: Boolean, u1: Unit = Unit, u2: Unit = Unit): AttributeSchema =
  AttributeSchema(has_unique_value, is_unique_identity, is_indexed, cardinality_many, is_component, index_fuzzy, is_optional, is_used_in_value_type)

@JvmName("RTSchemaConstructor3")
fun RTSchemaConstructor(indexed: Boolean, backRef: Boolean, indexUnique: Boolean, indexHash: Boolean, required: Boolean, cardinalityMany: Boolean, doc: Boolean, isComponent: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit): AttributeSchema =
  AttributeSchema(indexed, backRef, indexUnique, indexHash, required, cardinalityMany, doc, isComponent)

@JvmName("RTSchemaConstructor4")
fun RTSchemaConstructor(indexed: Boolean, cardinalityOne: Boolean, cascadeDeleteByRefIsComposite: Boolean, unique: Boolean, cascadeDeleteByThis: Boolean, nullable: Boolean, isComposite: Boolean, hasCascadeDeleteByRef: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit): AttributeSchema =
  AttributeSchema(indexed, cardinalityOne, cascadeDeleteByRefIsComposite, unique, cascadeDeleteByThis, nullable, isComposite, hasCascadeDeleteByRef)

@JvmName("RTSchemaConstructor5")
fun RTSchemaConstructor(indexed: Boolean, indexedRef: Boolean, unique: Boolean, cardinalityMany: Boolean, ref: Boolean, isComponent: Boolean, isPersistent: Boolean, isDurableDB: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit): AttributeSchema =
  AttributeSchema(indexed, indexedRef, unique, cardinalityMany, ref, isComponent, isPersistent, isDurableDB)

@JvmName("RTSchemaConstructor6")
fun RTSchemaConstructor(indexed: Boolean, unique: Boolean, cardinalityOne: Boolean, extended: Boolean, transient: Boolean, fulltext: Boolean, required: Boolean, isComponent: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit): AttributeSchema =
  AttributeSchema(indexed, unique, cardinalityOne, extended, transient, fulltext, required, isComponent)

@JvmName("RTSchemaConstructor7")
fun RTSchemaConstructor(indexed: Boolean, unique: Boolean, unsafe: Boolean, ordered: Boolean, composite: Boolean, lazy: Boolean, required: Boolean, keepHistory: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit): AttributeSchema =
  AttributeSchema(indexed, unique, unsafe, ordered, composite, lazy, required, keepHistory)

@JvmName("RTSchemaConstructor8")
fun RTSchemaConstructor(isAutoincrement: Boolean, isIndexed: Boolean, isNullable: Boolean, unique: Boolean, isUniqueInteger: Boolean, isSticky: Boolean, isEstimate: Boolean, isCardMany: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit): AttributeSchema =
  AttributeSchema(isAutoincrement, isIndexed, isNullable, unique, isUniqueInteger, isSticky, isEstimate, isCardMany)

@JvmName("RTSchemaConstructor9")
fun RTSchemaConstructor(isCascadeDeleteBy: Boolean, isOwned: Boolean, isComponent: Boolean, isUnique: Boolean, isRequired: Boolean, isIndexed: Boolean, isPersisted: Boolean, isRefToMany: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit): AttributeSchema =
  AttributeSchema(isCascadeDeleteBy, isOwned, isComponent, isUnique, isRequired, isIndexed, isPersisted, isRefToMany)

@JvmName("RTSchemaConstructor10")
fun RTSchemaConstructor(isComponent: Boolean, isRef: Boolean, cardinalityMany: Boolean, isIndexed: Boolean, isUnique: Boolean, isUniqueIdentity: Boolean, hasDefaultValue: Boolean, isFulltext: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit): AttributeSchema =
  AttributeSchema(isComponent, isRef, cardinalityMany, isIndexed, isUnique, isUniqueIdentity, hasDefaultValue, isFulltext)

@JvmName("RTSchemaConstructor11")
fun RTSchemaConstructor(isIndexed: Boolean, isLifecycling: Boolean, isRequired: Boolean, isMulti: Boolean, isContained: Boolean, isOrdered: Boolean, isUnique: Boolean, isComponent: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit): AttributeSchema =
  AttributeSchema(isIndexed, isLifecycling, isRequired, isMulti, isContained, isOrdered, isUnique, isComponent)

@JvmName("RTSchemaConstructor12")
fun RTSchemaConstructor(isLong: Boolean, isComponent: Boolean, isRefAttr: Boolean, isIndexed: Boolean, hasDefault: Boolean, isGenerated: Boolean, compositionallyIndexed: Boolean, isUnique: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit, u12: Unit = Unit): AttributeSchema =
  AttributeSchema(isLong, isComponent, isRefAttr, isIndexed, hasDefault, isGenerated, compositionallyIndexed, isUnique)

@JvmName("RTSchemaConstructor13")
fun RTSchemaConstructor(isMany: Boolean, isUnique: Boolean, hasBackRefs: Boolean, hasCascadeDeletes: Boolean, hasMixedSemantic: Boolean, hasOrderedRefs: Boolean, isIndexed: Boolean, hasUniqueValueSemantic: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit, u12: Unit = Unit, u13: Unit = Unit): AttributeSchema =
  AttributeSchema(isMany, isUnique, hasBackRefs, hasCascadeDeletes, hasMixedSemantic, hasOrderedRefs, isIndexed, hasUniqueValueSemantic)

@JvmName("RTSchemaConstructor14")
fun RTSchemaConstructor(isOwner: Boolean, backRef: Boolean, isComponent: Boolean, isIndexed: Boolean, isUnique: Boolean, isRef: Boolean, optional: Boolean, isRegularAttr: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit, u12: Unit = Unit, u13: Unit = Unit, u14: Unit = Unit): AttributeSchema =
  AttributeSchema(isOwner, backRef, isComponent, isIndexed, isUnique, isRef, optional, isRegularAttr)

@JvmName("RTSchemaConstructor15")
fun RTSchemaConstructor(isRef: Boolean, isMany: Boolean, indexed: Boolean, isIdentity: Boolean, isComponent: Boolean, isMapKey: Boolean, isUnique: Boolean, isToOneFunctional: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit, u12: Unit = Unit, u13: Unit = Unit, u14: Unit = Unit, u15: Unit = Unit): AttributeSchema =
  AttributeSchema(isRef, isMany, indexed, isIdentity, isComponent, isMapKey, isUnique, isToOneFunctional)

@JvmName("RTSchemaConstructor16")
fun RTSchemaConstructor(isRef: Boolean, isOneToOne: Boolean, isComponent: Boolean, isIndexed: Boolean, isTupleIndexed: Boolean, isBackRef: Boolean, isMulti: Boolean, isIndexing: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit, u12: Unit = Unit, u13: Unit = Unit, u14: Unit = Unit, u15: Unit = Unit, u16: Unit = Unit): AttributeSchema =
  AttributeSchema(isRef, isOneToOne, isComponent, isIndexed, isTupleIndexed, isBackRef, isMulti, isIndexing)

@JvmName("RTSchemaConstructor17")
fun RTSchemaConstructor(monotonic: Boolean, cachedno: Boolean, ordered: Boolean, unique: Boolean, orderedCmp: Boolean, indexedIV: Boolean, indexedEA: Boolean, indexedAE: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit, u12: Unit = Unit, u13: Unit = Unit, u14: Unit = Unit, u15: Unit = Unit, u16: Unit = Unit, u17: Unit = Unit): AttributeSchema =
  AttributeSchema(monotonic, cachedno, ordered, unique, orderedCmp, indexedIV, indexedEA, indexedAE)

@JvmName("RTSchemaConstructor18")
fun RTSchemaConstructor(optional: Boolean, indexed: Boolean, cardinalityOneToMany: Boolean, unique: Boolean, composite: Boolean, lock: Boolean, type: Boolean, wasCardinalityOneToOne: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit, u12: Unit = Unit, u13: Unit = Unit, u14: Unit = Unit, u15: Unit = Unit, u16: Unit = Unit, u17: Unit = Unit, u18: Unit = Unit): AttributeSchema =
  AttributeSchema(optional, indexed, cardinalityOneToMany, unique, composite, lock, type, wasCardinalityOneToOne)

@JvmName("RTSchemaConstructor19")
fun RTSchemaConstructor(optional: Boolean, sync: Boolean, indexed: Boolean, unique: Boolean, external: Boolean, forward: Boolean, composition: Boolean, computed: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit, u12: Unit = Unit, u13: Unit = Unit, u14: Unit = Unit, u15: Unit = Unit, u16: Unit = Unit, u17: Unit = Unit, u18: Unit = Unit, u19: Unit = Unit): AttributeSchema =
  AttributeSchema(optional, sync, indexed, unique, external, forward, composition, computed)

@JvmName("RTSchemaConstructor20")
fun RTSchemaConstructor(unique: Boolean, indexed: Boolean, required: Boolean, extended: Boolean, cascadeDelete: Boolean, rendered: Boolean, override: Boolean, computed: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit, u12: Unit = Unit, u13: Unit = Unit, u14: Unit = Unit, u15: Unit = Unit, u16: Unit = Unit, u17: Unit = Unit, u18: Unit = Unit, u19: Unit = Unit, u20: Unit = Unit): AttributeSchema =
  AttributeSchema(unique, indexed, required, extended, cascadeDelete, rendered, override, computed)
