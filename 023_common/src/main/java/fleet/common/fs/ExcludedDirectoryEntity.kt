package fleet.common.fs

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexed
import fleet.api.FileAddress
import fleet.kernel.SharedEntity

interface ExcludedDirectoryEntity : SharedEntity {
  /**
   * Deleting the source deletes this entry; with a null source nothing triggers that cascade.
   */
  @CascadeDeleteBy
  var source: Entity?
  @Indexed
  var fileAddress: FileAddress
}
