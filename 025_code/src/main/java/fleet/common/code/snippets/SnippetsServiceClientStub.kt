/*
 * Client-side SnippetsService that sends each call as a method name and argument array to the
 * supplied handler, then casts the result back. Its entity members come from a
 * DetachedServiceEntity.
 */
package fleet.common.code.snippets

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.snippets.SnippetsApi
class SnippetsServiceClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : fleet.common.code.snippets.SnippetsService, ServiceEntity<SnippetsApi> by DetachedServiceEntity() {
    override suspend fun createResolveSession(request: fleet.protocol.code.snippets.SnippetsApi.ResolveSessionRequest): fleet.protocol.code.snippets.SnippetsApi.SnippetsResolveSession =
        invocationHandler("createResolveSession", arrayOf(request)) as fleet.protocol.code.snippets.SnippetsApi.SnippetsResolveSession
}
