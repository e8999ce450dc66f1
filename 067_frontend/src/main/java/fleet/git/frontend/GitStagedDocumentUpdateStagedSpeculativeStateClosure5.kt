/*
 * A singleton mutable property reference that reads and writes the address of a
 * GitStagedDocumentContentEntity through untyped receivers.
 */
package fleet.git.frontend

import fleet.api.FileAddress

import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to [GitStagedDocumentContentEntity.address].
 */
internal object GitStagedDocumentUpdateStagedSpeculativeStateClosure5 : MutablePropertyReference1Impl(
  GitStagedDocumentContentEntity::class.java, "address", "getAddress()Lfleet/api/FileAddress;", 0
) {
  /**
   * Any receiver of another type fails the cast.
   */
  override fun get(receiver: Any?): Any? =
    (receiver as GitStagedDocumentContentEntity).address

  /**
   * A null value fails the cast to FileAddress, so the address cannot be cleared.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as GitStagedDocumentContentEntity).address = value as FileAddress
  }
}
