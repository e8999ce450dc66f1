package fleet.protocol.code.documentation

import fleet.api.SourcePosition

/** Forwards each call to [proxy] as its method name and its arguments in declaration order. */
class DocumentationApiClientStub(val proxy: suspend (methodName: String, args: Array<Any?>) -> Any?) : DocumentationApi {
  override suspend fun getDocumentation(location: SourcePosition): String? =
    proxy("getDocumentation", arrayOf(location)) as String?
}
