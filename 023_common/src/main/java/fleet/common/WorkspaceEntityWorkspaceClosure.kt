/*
 * Property-reference object for the workspaceId field of WorkspaceIdEntity. Both accessors cast
 * the untyped receiver, and set also casts the value, so any other type fails the cast.
 */
package fleet.common

import fleet.api.WorkspaceId
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object WorkspaceEntityWorkspaceClosure : MutablePropertyReference1Impl(WorkspaceIdEntity::class.java, "workspaceId", "getWorkspaceId()Lfleet/api/WorkspaceId;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as WorkspaceIdEntity).workspaceId
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as WorkspaceIdEntity).workspaceId = value as WorkspaceId
  }
}
