package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity

/** [sharedCascadeDelete] from a plain change: the link is made in a shared change. */
fun ChangeScope.sharedCascadeDelete(owner: Entity, dependent: Entity) {
  shared { sharedCascadeDelete(owner, dependent) }
}

/** [sharedCascadeDelete] with the change scope passed first. */
@JvmName("sharedCascadeDeleteIn")
fun sharedCascadeDelete(changeScope: ChangeScope, owner: Entity, dependent: Entity) {
  changeScope.sharedCascadeDelete(owner, dependent)
}
