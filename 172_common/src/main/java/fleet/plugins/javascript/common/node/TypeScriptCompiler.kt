/*
 * A serializable compiler entry: a path plus an optional name, null by default.
 */
package fleet.plugins.javascript.common.node

import kotlinx.serialization.Serializable

@Serializable
data class TypeScriptCompiler(
    val path: String,
    val name: String? = null
)
