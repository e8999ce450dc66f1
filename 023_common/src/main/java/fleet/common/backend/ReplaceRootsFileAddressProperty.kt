/*
 * Mutable reference to fileAddress on ExternalLibraryRootEntity; the receiver and, for set, the
 * value are cast unchecked, so another entity type or a non-FileAddress value throws.
 */
package fleet.common.backend

import fleet.api.FileAddress
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ReplaceRootsFileAddressProperty : MutablePropertyReference1Impl(ExternalLibraryRootEntity::class.java, "fileAddress", "getFileAddress()Lfleet/api/FileAddress;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as ExternalLibraryRootEntity).fileAddress
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as ExternalLibraryRootEntity).fileAddress = value as FileAddress
  }
}
