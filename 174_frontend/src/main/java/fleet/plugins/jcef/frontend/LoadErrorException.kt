/*
 * An IllegalStateException whose message reads "Failed to load <url>:", then a newline, then
 * "<code>: <text>".
 */
package fleet.plugins.jcef.frontend

import org.cef.handler.CefLoadHandler

class LoadErrorException(code: CefLoadHandler.ErrorCode, text: String, url: String) : IllegalStateException(buildString {
  append("Failed to load ")
  append(url)
  append(":\n")
  append(code)
  append(": ")
  append(text)
}
)
