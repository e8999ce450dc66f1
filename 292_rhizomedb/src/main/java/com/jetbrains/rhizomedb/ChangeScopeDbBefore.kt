package com.jetbrains.rhizomedb

/** The state of the database when the change began, before any of its writes. */
val ChangeScope.dbBefore: DB
  get() = (mut as? Transaction)?.initial ?: mut.db
