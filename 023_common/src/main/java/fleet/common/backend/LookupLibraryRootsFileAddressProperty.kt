/*
 * Mutable reflection-style reference to ExternalLibraryRootEntity.fileAddress, carrying its JVM
 * getter signature; get and set cast the receiver, and set also casts the value, so wrong types
 * fail at runtime.
 */
package fleet.common.backend

import fleet.api.FileAddress
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LookupLibraryRootsFileAddressProperty : MutablePropertyReference1Impl(ExternalLibraryRootEntity::class.java, "fileAddress", "getFileAddress()Lfleet/api/FileAddress;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as ExternalLibraryRootEntity).fileAddress
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as ExternalLibraryRootEntity).fileAddress = value as FileAddress
  }
}
