/*
 * Both get and set cast the receiver to SharedOpenedFileEntity, and set also casts the value to
 * FileAddress. Any other type throws ClassCastException.
 */
package fleet.common.document

import fleet.api.FileAddress
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to SharedOpenedFileEntity::fileAddress.
internal object DocumentApiImplOpenBinaryFileExistingOpenedFileClosure3x1 :
  MutablePropertyReference1Impl(SharedOpenedFileEntity::class.java, "fileAddress", "getFileAddress()Lfleet/api/FileAddress;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as SharedOpenedFileEntity).fileAddress
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as SharedOpenedFileEntity).fileAddress = value as FileAddress
  }
}
