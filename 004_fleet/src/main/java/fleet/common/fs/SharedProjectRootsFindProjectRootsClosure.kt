/*
 * Looks up shared project root entities by file address, exposed as a reusable function object.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.entities

import fleet.api.FileAddress

internal object SharedProjectRootsFindProjectRootsClosure : (FileAddress) -> Iterable<SharedProjectRootEntity> {
  override fun invoke(fileAddress: FileAddress): Iterable<SharedProjectRootEntity> = entities(SharedProjectRootEntity.fileAddressAttr, fileAddress)
}
