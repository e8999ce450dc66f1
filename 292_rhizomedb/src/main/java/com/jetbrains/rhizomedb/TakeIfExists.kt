package com.jetbrains.rhizomedb

/** The entity, when there is one and it is still in the database, else null. */
@JvmName("takeIfExistsOrNull")
fun <E : Entity> E?.takeIfExists(): E? = this?.takeIf { it.exists() }
