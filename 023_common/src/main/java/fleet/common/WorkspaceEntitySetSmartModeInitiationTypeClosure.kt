/*
 * Property-reference object for the workspace field of SmartModeInitiationTypeEntity. get reads
 * the field and set writes it, after casting the untyped receiver and value, so a wrong type fails
 * the cast.
 */
package fleet.common

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object WorkspaceEntitySetSmartModeInitiationTypeClosure : MutablePropertyReference1Impl(SmartModeInitiationTypeEntity::class.java, "workspace", "getWorkspace()Lfleet/common/WorkspaceEntity;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as SmartModeInitiationTypeEntity).workspace
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as SmartModeInitiationTypeEntity).workspace = value as WorkspaceEntity
  }
}
