package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.SharedChangeScope
import fleet.kernel.shared

/**
 * Runs [f] in the part of this change where [entity] lives. Each process here owns its whole database, so
 * the shared part of a change is the change itself, and [f] runs as a shared change either way.
 */
fun <T> ChangeScope.maybeShared(entity: Entity, f: SharedChangeScope.() -> T): T = shared(f)
