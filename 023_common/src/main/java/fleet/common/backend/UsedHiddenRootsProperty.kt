/*
 * Read-only property reference for ExternalLibraryEntity.hiddenRoots; get casts its receiver and
 * returns that set, and there is no setter.
 */
package fleet.common.backend

import kotlin.jvm.internal.PropertyReference1Impl

internal object UsedHiddenRootsProperty : PropertyReference1Impl(ExternalLibraryEntity::class.java, "hiddenRoots", "getHiddenRoots()Ljava/util/Set;", 0) {
  override fun get(receiver: Any?): Any? {
    val entity = receiver as ExternalLibraryEntity

    return entity.hiddenRoots
  }
}
