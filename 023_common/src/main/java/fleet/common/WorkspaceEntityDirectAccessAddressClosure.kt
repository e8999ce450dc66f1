/*
 * Property-reference object for the workspace field of WorkspaceDirectAddress. get and set cast
 * the untyped receiver and value before use, so any other type fails with a ClassCastException.
 */
package fleet.common

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object WorkspaceEntityDirectAccessAddressClosure : MutablePropertyReference1Impl(WorkspaceDirectAddress::class.java, "workspace", "getWorkspace()Lfleet/common/WorkspaceEntity;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as WorkspaceDirectAddress).workspace
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as WorkspaceDirectAddress).workspace = value as WorkspaceEntity
  }
}
