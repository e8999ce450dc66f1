package fleet.common.code.formatter

import fleet.api.FileDescriptor

/**
 * Each call is forwarded to the handler by method name, with its arguments in declaration order.
 */
class ImplicitOnTheFlyFormatterServiceClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : ImplicitOnTheFlyFormatterService {
  override suspend fun formatDocument(fileDescriptor: FileDescriptor) {
    invocationHandler("formatDocument", arrayOf<Any?>(fileDescriptor))
  }

}
