package fleet.git.frontend

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity

/** The merge conflict recorded for the file, if any. */
fun getConflict(address: FileAddress): ConflictEntity? = address.conflict

@JvmName("getConflictOf")
fun FileAddress.getConflict(): ConflictEntity? = conflict

/** The content of the document at the repository's HEAD, if it was loaded. */
val DocumentEntity.vcsHead: VcsContentEntity?
  get() = entity(VcsContentEntity.documentAttr, this)

@JvmName("vcsHeadOf")
fun getVcsHead(document: DocumentEntity): VcsContentEntity? = document.vcsHead

@JvmName("vcsHeadOfDocument")
fun DocumentEntity.getVcsHead(): VcsContentEntity? = vcsHead
