/*
 * Serializable Node.js interpreter entry: a path plus an optional name that defaults to null.
 */
package fleet.plugins.javascript.common.node

import kotlinx.serialization.Serializable

@Serializable
data class NodeInterpreter(val path: String, val name: String? = null)
