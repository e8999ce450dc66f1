/*
 * Client side of RosettaService that forwards each call to invocationHandler by method name and
 * arguments, then casts the result back. Entity members delegate to a DetachedServiceEntity.
 */
package fleet.common.workspace

import fleet.api.workspace.RosettaApi

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity

internal class RosettaServiceClientStub(
  val invocationHandler: suspend (String, Array<Any?>) -> Any?,
) : RosettaService, ServiceEntity<RosettaApi> by DetachedServiceEntity() {
  override suspend fun isUnderRosetta(): Boolean {
    return invocationHandler("isUnderRosetta", arrayOf<Any?>()) as kotlin.Boolean
  }
}
