package fleet.plugins.jcef.frontend.javascript

/**
 * Default no-op JS callback, so inject callers may skip success or failure handlers.
 */
private const val EmptyCallback = "function() {}"

internal interface JcefQuery {
  /**
   * JavaScript function name to send the request
   */
  val queryFunctionName: String

  /**
   * JS function name to close the query
   */
  val cancelFunctionName: String

  /**
   * Injects JavaScript query implementation into code string
   */
  fun inject(request: String,
             onSuccess: String = EmptyCallback,
             onFailure: String = EmptyCallback): String
}
