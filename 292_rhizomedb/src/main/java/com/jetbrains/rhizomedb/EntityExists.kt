package com.jetbrains.rhizomedb

/** `exists(entity)`: whether [entity] is still in the database read on this thread. */
fun exists(entity: Entity): Boolean = entity.exists()
