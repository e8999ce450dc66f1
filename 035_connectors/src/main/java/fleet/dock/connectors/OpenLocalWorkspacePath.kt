/*
 * Holds a path of any type, its raw argument and optional line and column.
 */
package fleet.dock.connectors

data class OpenLocalWorkspacePath<T>(val path: T, val originalArgument : String, val line: Long?, val column: Long?)
