/*
 * Read-only reference to ExternalLibraryEntity.roots; get casts the receiver and returns its roots
 * set.
 */
package fleet.common.backend

import kotlin.jvm.internal.PropertyReference1Impl

internal object UsedRootsProperty : PropertyReference1Impl(ExternalLibraryEntity::class.java, "roots", "getRoots()Ljava/util/Set;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as ExternalLibraryEntity).roots
  }
}
