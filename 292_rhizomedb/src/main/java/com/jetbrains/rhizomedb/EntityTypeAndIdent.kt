package com.jetbrains.rhizomedb

/** Id of the entity type of the entity [eid] in [q]; null when it does not exist or has no type. */
fun entityType(q: Q, eid: EID): EID? = q.entityType(eid)

/** Ident of the entity type with id [typeEid] in [q]; null when [typeEid] stands for no entity type. */
fun entityTypeIdent(q: Q, typeEid: EID): String? = q.entityTypeIdent(typeEid)
