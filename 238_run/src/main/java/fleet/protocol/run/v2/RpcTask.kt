/*
 * Bundles a task as an identifying string plus its raw JSON element.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.json.JsonElement

public data class RpcTask(
  public val taskKClassFQName: String,
  public val task: JsonElement,
)
