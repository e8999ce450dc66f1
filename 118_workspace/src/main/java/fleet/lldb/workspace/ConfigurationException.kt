/*
 * Thrown when an artifact cannot be downloaded, extracted or found.
 */
package fleet.lldb.workspace

class ConfigurationException(msg: String) : Exception(msg)
