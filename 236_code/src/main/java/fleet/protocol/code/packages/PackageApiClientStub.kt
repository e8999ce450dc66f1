/*
 * Client-side PackageApi that turns each call into a generic handler invocation.
 */
package fleet.protocol.code.packages

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType

class PackageApiClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : PackageApi {

  /**
   * Passes the method name and arguments in declared order, then casts the result to String?, so a
   * non-null non-string result throws ClassCastException.
   */
  override suspend fun findPackageByDirectory(directoryAddress: FileAddress, mediaType: MediaType): String? =
    invocationHandler("findPackageByDirectory", arrayOf<Any?>(directoryAddress, mediaType)) as String?

}
