package fleet.common.services

import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots

/** The project roots holding the file of this document, the deepest first; none for a document with no address. */
fun DocumentEntity.getProjectRoots(): List<SharedProjectRootEntity> = findProjectRoots(this, configuratorId = null)

/** The project roots holding the file of [document], the deepest first. */
@JvmName("projectRootsOfDocument")
fun getProjectRoots(document: DocumentEntity): List<SharedProjectRootEntity> = document.getProjectRoots()
