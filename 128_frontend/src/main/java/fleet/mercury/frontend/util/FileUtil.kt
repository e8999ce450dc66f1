/*
 * Writes a new file through the file system service inside a durable RPC call and reports any
 * failure as an error notification rather than throwing; a nullable-content overload writes an
 * empty string for null.
 */
package fleet.mercury.frontend.util

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.RpcResult
import fleet.api.message
import fleet.api.writeFile
import fleet.common.fs.fsService
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.rpc.client.durable

suspend fun createFile(fileAddress: FileAddress, content: String, errorMessage: () -> Any?) {
  durable {
    val service = fsService(fileAddress)
                  ?: return@durable RpcResult.failure(IOError.Other("File system is not accessible"))
    service.writeFile(fileAddress.path, content.toByteArray(), mode = OpenMode.Create)
  }.onFailure { error ->
    change {
      // errorMessage is evaluated only on failure, and a null result shows as the text "null".
      createErrorNotification(message(error), errorMessage().toString())
    }
  }
}

/**
 * A null content writes an empty file.
 */
@JvmName("createFileOrEmpty")
suspend fun createFile(fileAddress: FileAddress, content: String?, errorMessage: () -> Any?) {
  createFile(fileAddress, content.orEmpty(), errorMessage)
}
