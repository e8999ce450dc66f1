/*
 * Exposes the mutable address property of staged document content entities as a property
 * reference.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import kotlin.reflect.KMutableProperty1

internal val GitStatusUpdaterParseFilesStatusExistingStagedClosure1x1: KMutableProperty1<GitStagedDocumentContentEntity, FileAddress> = GitStagedDocumentContentEntity::address
