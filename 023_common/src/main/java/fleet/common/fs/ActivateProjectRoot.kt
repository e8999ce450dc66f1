package fleet.common.fs

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared

/**
 * Makes [root] one of the active project roots of the workspace; a root that is active already is left as it is.
 */
@JvmName("activateProjectRootIn")
fun ChangeScope.activateProjectRoot(root: SharedProjectRootEntity) {
  if (root.isActive) return
  shared {
    new(ActiveSharedProjectRoot::class) {
      sharedProjectRootEntity = root
    }
  }
}

/** [activateProjectRoot] with the change scope passed first. */
fun activateProjectRoot(change: ChangeScope, root: SharedProjectRootEntity) {
  change.activateProjectRoot(root)
}

/** [activateProjectRoot] called on the root inside a change. */
context(change: ChangeScope)
@JvmName("activateThisProjectRoot")
fun SharedProjectRootEntity.activateProjectRoot() {
  change.activateProjectRoot(this)
}
