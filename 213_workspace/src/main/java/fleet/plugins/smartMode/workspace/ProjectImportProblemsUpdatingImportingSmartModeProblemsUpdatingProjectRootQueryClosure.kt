/*
 * Provides a mutable property reference to SharedProjectRootEntity.fileAddress, so callers can
 * both read and assign a root's file address through one singleton object.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to SharedProjectRootEntity::fileAddress
internal object ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingProjectRootQueryClosure :
  MutablePropertyReference1Impl(SharedProjectRootEntity::class.java, "fileAddress", "getFileAddress()Lfleet/api/FileAddress;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as SharedProjectRootEntity).fileAddress

  /**
   * Both casts are unchecked: a wrong receiver type, or a null or non-FileAddress value, throws.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as SharedProjectRootEntity).fileAddress = value as FileAddress
  }
}
