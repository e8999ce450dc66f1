package fleet.protocol.code.formatter

import fleet.api.FileDescriptor

/** Forwards each call to [proxy] as its method name and its arguments in declaration order. */
class ImplicitOnTheFlyFormatterApiClientStub(val proxy: suspend (methodName: String, args: Array<Any?>) -> Any?) : ImplicitOnTheFlyFormatterApi {
  override suspend fun formatDocument(fileDescriptor: FileDescriptor) {
    proxy("formatDocument", arrayOf(fileDescriptor))
  }
}
