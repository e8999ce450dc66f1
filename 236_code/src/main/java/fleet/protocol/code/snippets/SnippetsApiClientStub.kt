/*
 * Client-side SnippetsApi that forwards each call, by method name and argument array, to a suspend
 * handler and casts the result.
 */
package fleet.protocol.code.snippets

class SnippetsApiClientStub(val invocationHandler: (suspend (methodName: String, params: Array<Any?>) -> Any?)) : SnippetsApi {
    override suspend fun createResolveSession(request: SnippetsApi.ResolveSessionRequest) : SnippetsApi.SnippetsResolveSession {
return invocationHandler("createResolveSession", arrayOf(request)) as SnippetsApi.SnippetsResolveSession
}
}
