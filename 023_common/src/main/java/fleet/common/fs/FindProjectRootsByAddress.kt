/*
 * Looks up every shared project root entity whose file address attribute equals the given address.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress

private object FindProjectRootsByAddress : (FileAddress) -> Set<SharedProjectRootEntity> {
  override fun invoke(fileAddress: FileAddress): Set<SharedProjectRootEntity> =
    entities(SharedProjectRootEntity.fileAddressAttr, fileAddress)
}
