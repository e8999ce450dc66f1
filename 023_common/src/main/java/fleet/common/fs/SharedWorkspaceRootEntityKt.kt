/*
 * Maps a file or document location to the shared workspace root registered at that address or at
 * one of its parents.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.parents
import fleet.api.name
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress

fun findWorkspaceRootEntity(documentEntity: DocumentEntity): SharedWorkspaceRootEntity? {
  val fileAddress = documentEntity.locationFileAddress ?: return null
  return findWorkspaceRootEntity(fileAddress, true)
}

/**
 * The sequence is lazy, so lookups stop at the first address, in the order parents yields them,
 * that the unique index maps to a root. excludeSelf leaves out the address itself.
 */
fun findWorkspaceRootEntity(fileAddress: FileAddress, excludeSelf: Boolean = false): SharedWorkspaceRootEntity? = when {
  excludeSelf -> fileAddress.parents
  else -> sequenceOf(fileAddress) + fileAddress.parents
}.mapNotNull {
  SharedWorkspaceRootEntity.DirAddressAttr.entity(it)
}.firstOrNull()

fun SharedWorkspaceRootEntity.name(): String = dirAddress.path.name
