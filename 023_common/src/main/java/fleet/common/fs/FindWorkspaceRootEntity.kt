package fleet.common.fs

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity

/** The registered workspace root that holds this address: the address itself, unless [excludeSelf], or its nearest parent. */
@JvmName("findWorkspaceRootEntityOf")
fun FileAddress.findWorkspaceRootEntity(excludeSelf: Boolean = false): SharedWorkspaceRootEntity? =
  findWorkspaceRootEntity(this, excludeSelf)

/** The registered workspace root that holds this document's file. */
@JvmName("findWorkspaceRootEntityOfDocument")
fun DocumentEntity.findWorkspaceRootEntity(): SharedWorkspaceRootEntity? = findWorkspaceRootEntity(this)
