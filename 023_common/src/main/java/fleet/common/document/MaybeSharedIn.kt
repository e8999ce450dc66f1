@file:JvmName("MaybeSharedIn")

package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.SharedChangeScope

/**
 * [maybeShared] for callers that pass the change.
 */
fun <T> maybeShared(changeScope: ChangeScope, entity: Entity, f: SharedChangeScope.() -> T): T = changeScope.maybeShared(entity, f)
