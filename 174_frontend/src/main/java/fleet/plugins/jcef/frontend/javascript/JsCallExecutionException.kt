/*
 * An IllegalStateException subtype whose message is optional and defaults to null.
 */
package fleet.plugins.jcef.frontend.javascript

class JsCallExecutionException(message: String? = null) : IllegalStateException(message)
