// Stand-in for the embedded browser engine's requests and responses.
package org.cef.network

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
  var error: Int = 0
  val headerMap: MutableMap<String, String> = LinkedHashMap()

  fun setHeaderMap(headers: Map<String, String>) {
    headerMap.clear()
    headerMap.putAll(headers)
  }
}
