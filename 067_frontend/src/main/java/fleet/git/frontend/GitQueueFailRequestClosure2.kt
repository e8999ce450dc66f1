/*
 * Singleton property reference delegating all reads and writes to
 * GitStagedDocumentContentEntity::address.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import kotlin.reflect.KMutableProperty1

internal object GitQueueFailRequestClosure2 : KMutableProperty1<GitStagedDocumentContentEntity, FileAddress> by GitStagedDocumentContentEntity::address
