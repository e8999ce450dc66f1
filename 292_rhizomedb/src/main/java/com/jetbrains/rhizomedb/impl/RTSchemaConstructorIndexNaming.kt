package com.jetbrains.rhizomedb.impl

// Two more namings of the legacy attribute flags used by generated registrars; flags whose names
// say what they mean go to that flag, the others are left off (the trailing unused parameters only
// set the overloads apart).
@JvmName("RTSchemaConstructorIndexNaming")
fun RTSchemaConstructor(indexed: Boolean, index: Boolean, doNotCache: Boolean, optional: Boolean, optimizeNulls: Boolean, optimizeCollection: Boolean, isComponent: Boolean, isUnique: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit, u12: Unit = Unit, u13: Unit = Unit, u14: Unit = Unit, u15: Unit = Unit, u16: Unit = Unit, u17: Unit = Unit, u18: Unit = Unit, u19: Unit = Unit, u20: Unit = Unit, u21: Unit = Unit): AttributeSchema =
  AttributeSchema(isMany = false, isRef = false, isIndexed = indexed || index, isUnique = isUnique, cascadeDelete = false,
                  cascadeDeleteBy = isComponent, isRequired = !optional, isTransient = false)

@JvmName("RTSchemaConstructorCarriedNaming")
fun RTSchemaConstructor(cascadeDelete: Boolean, isComponent: Boolean, isRef: Boolean, isIndexed: Boolean, isUnique: Boolean, carried: Boolean, derived: Boolean, isRequired: Boolean, u1: Unit = Unit, u2: Unit = Unit, u3: Unit = Unit, u4: Unit = Unit, u5: Unit = Unit, u6: Unit = Unit, u7: Unit = Unit, u8: Unit = Unit, u9: Unit = Unit, u10: Unit = Unit, u11: Unit = Unit, u12: Unit = Unit, u13: Unit = Unit, u14: Unit = Unit, u15: Unit = Unit, u16: Unit = Unit, u17: Unit = Unit, u18: Unit = Unit, u19: Unit = Unit, u20: Unit = Unit, u21: Unit = Unit, u22: Unit = Unit): AttributeSchema =
  AttributeSchema(isMany = false, isRef = isRef, isIndexed = isIndexed, isUnique = isUnique, cascadeDelete = cascadeDelete,
                  cascadeDeleteBy = isComponent, isRequired = isRequired, isTransient = false)
