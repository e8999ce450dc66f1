/*
 * Mutable property reference to a document's fileAddress: get and set cast the receiver and the
 * value, so any other receiver type throws ClassCastException.
 */
package fleet.common.fs

import fleet.api.FileAddress
import fleet.common.document.DocumentFileEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object FsUndoableModelImplMoveFileDocumentFileClosure : MutablePropertyReference1Impl(
  DocumentFileEntity::class.java,
  "fileAddress",
  "getFileAddress()Lfleet/api/FileAddress;",
  0,
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as DocumentFileEntity).fileAddress
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentFileEntity).fileAddress = value as FileAddress
  }
}
