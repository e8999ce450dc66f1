/*
 * A shared entity that refers to a shared project root, with at most one such entity per root.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique
import fleet.kernel.SharedEntity

internal interface ActiveSharedProjectRoot : SharedEntity {
  @Unique
  @CascadeDeleteBy
  var sharedProjectRootEntity: SharedProjectRootEntity
}
