/*
 * Holds a mutable property reference to a staged document entity's file address.
 */
package fleet.git.frontend

import fleet.api.FileAddress

import kotlin.reflect.KMutableProperty1

internal val GitQueueConfirmRequestClosure2: KMutableProperty1<GitStagedDocumentContentEntity, FileAddress> =
  GitStagedDocumentContentEntity::address
