/*
 * Another mutable property reference for ExternalLibraryRootEntity.fileAddress, built the same
 * way: get reads the field from the cast receiver, and set writes a value that must cast to
 * FileAddress.
 */
package fleet.common.backend

import fleet.api.FileAddress
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LookupLibraryRootsLibrariesFileAddressProperty : MutablePropertyReference1Impl(ExternalLibraryRootEntity::class.java, "fileAddress", "getFileAddress()Lfleet/api/FileAddress;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as ExternalLibraryRootEntity).fileAddress
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as ExternalLibraryRootEntity).fileAddress = value as FileAddress
  }
}
