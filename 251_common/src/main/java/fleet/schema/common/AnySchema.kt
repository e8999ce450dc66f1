/*
 * A schema that accepts any node: its check succeeds without inspecting the node.
 */
package fleet.schema.common

import fleet.util.openmap.BoundedOpenMap

class AnySchema(override val meta: BoundedOpenMap<Schema.Meta, Any> = BoundedOpenMap.empty()) : Schema(){

  override fun <T> checkInner(node: Checkable<T>): SchemaCheckingSuccess<T> {
    return succeed()
  }
}
