/*
 * Wraps the read of AutoImportEntity.projectRootFileAddress in one singleton property-reference
 * object, so the same reference value can be passed around wherever a one-argument property is
 * expected.
 */
package fleet.plugins.smartMode.workspace

import fleet.plugins.smartMode.common.AutoImportEntity
import kotlin.jvm.internal.PropertyReference1Impl

// Reference to AutoImportEntity::projectRootFileAddress
internal object ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingAutoImportQueryClosure :
  PropertyReference1Impl(AutoImportEntity::class.java, "projectRootFileAddress", "getProjectRootFileAddress()Lfleet/api/FileAddress;", 0) {
  /**
   * The cast is unchecked: a receiver that is null or not an AutoImportEntity throws.
   */
  override fun get(receiver: Any?): Any? = (receiver as AutoImportEntity).projectRootFileAddress
}
