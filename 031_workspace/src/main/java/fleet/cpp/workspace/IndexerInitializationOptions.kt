/*
 * A data holder for a single modules path, with value-based equality.
 */
package fleet.cpp.workspace

data class IndexerInitializationOptions(val modulesPath: String)
