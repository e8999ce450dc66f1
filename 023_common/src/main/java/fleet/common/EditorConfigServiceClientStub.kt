/*
 * Client-side EditorConfigService that sends each call through invocationHandler by method name.
 * Its ServiceEntity members come from a new DetachedServiceEntity.
 */
package fleet.common

import fleet.api.EditorConfigApi

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity

import fleet.util.UID

class EditorConfigServiceClientStub(
  val invocationHandler: suspend (
    methodName: String,
    args: Array<Any?>,
  ) -> Any?,
) : EditorConfigService, ServiceEntity<EditorConfigApi> by DetachedServiceEntity() {
  override suspend fun loadEditorConfigForDocument(documentId: UID): String? =
    invocationHandler("loadEditorConfigForDocument", arrayOf(documentId)) as String?
}
