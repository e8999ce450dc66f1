/*
 * Property-reference object for the workspace field of WorkspaceIdEntity. It reads or writes that
 * field after casting the untyped receiver and value, so a mismatched type fails.
 */
package fleet.common

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object WorkspaceEntityWorkspaceIdClosure : MutablePropertyReference1Impl(WorkspaceIdEntity::class.java, "workspace", "getWorkspace()Lfleet/common/WorkspaceEntity;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as WorkspaceIdEntity).workspace
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as WorkspaceIdEntity).workspace = value as WorkspaceEntity
  }
}
