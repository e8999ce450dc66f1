/*
 * Implements the service by passing each call to the supplied suspend handler as its method name
 * plus packed arguments, while the service-entity members are delegated to a
 * DetachedServiceEntity.
 */
package fleet.common.code.formatter

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.formatter.ImplicitOnTheFlyFormatterApi
import fleet.api.FileDescriptor

class ImplicitOnTheFlyFormatterServiceClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : ImplicitOnTheFlyFormatterService, ServiceEntity<ImplicitOnTheFlyFormatterApi> by DetachedServiceEntity() {
  override suspend fun formatDocument(fileDescriptor: FileDescriptor) {
    // The handler's result is ignored because formatDocument returns Unit.
    invocationHandler("formatDocument", arrayOf<Any?>(fileDescriptor))
  }

}
