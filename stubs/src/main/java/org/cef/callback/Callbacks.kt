// Stand-in for the embedded browser engine's callbacks.
package org.cef.callback

interface CefCallback {
  fun Continue()
  fun cancel()
}

interface CefQueryCallback {
  fun success(response: String?)
  fun failure(errorCode: Int, errorMessage: String?)
}
