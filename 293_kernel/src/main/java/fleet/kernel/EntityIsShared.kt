package fleet.kernel

import com.jetbrains.rhizomedb.Entity

/** Whether the entity lives in the shared part of the database: [isShared] as a property. */
val Entity.isShared: Boolean
  get() = isShared()
