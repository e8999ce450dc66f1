// Stand-in for the embedded browser engine's requests and responses.
package org.cef.network

import org.cef.handler.CefLoadHandler

open class CefRequest(
  var url: String = "",
  var method: String = "GET",
  val identifier: Long = 0,
  val transitionType: String = "",
) {
  val headerMap: MutableMap<String, String> = LinkedHashMap()
}

open class CefResponse {
  var status: Int = 0
  var statusText: String = ""
  var mimeType: String = ""
  var error: CefLoadHandler.ErrorCode = CefLoadHandler.ErrorCode.ERR_NONE
  private val headers: MutableMap<String, String> = LinkedHashMap()

  /** The response's headers; setting it replaces them all. */
  var headerMap: Map<String, String>
    get() = LinkedHashMap(headers)
    set(value) {
      headers.clear()
      headers.putAll(value)
    }
}
