// Stand-in for the embedded browser engine's CefBrowser.executeJavaScript. No engine is bundled
// here, so there is no page to run the code in.
package org.cef.browser

fun CefBrowser.executeJavaScript(code: String, url: String?, line: Int): Unit =
  throw UnsupportedOperationException("No embedded browser engine is available")
