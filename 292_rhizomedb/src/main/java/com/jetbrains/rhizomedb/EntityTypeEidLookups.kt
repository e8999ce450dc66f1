package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.EntityTypeEids

/** Id of the entity type of the entity [eid]; null when it does not exist or has no type. */
fun Q.entityType(eid: EID): EID? =
  (getOne(eid, AttributeRegistry.typeAttr) as String?)?.let { EntityTypeEids.eidOf(it) }

/** Ident of the entity type with id [typeEid]; null when [typeEid] stands for no entity type. */
fun Q.entityTypeIdent(typeEid: EID): String? = EntityTypeEids.identOf(typeEid)

/** Id of an entity whose [attr] holds [value] (a referenced entity stands for its id); null when none does. */
fun Q.lookupOne(attr: Attribute<*>, value: Any): EID? =
  eidsByValue(attr, if (attr.info.isRef && value is Entity) value.eid else value).firstOrNull()
