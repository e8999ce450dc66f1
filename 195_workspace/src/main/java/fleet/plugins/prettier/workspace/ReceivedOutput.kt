/*
 * Holds a process's decoded stdout (out) and stderr (err) text.
 */
package fleet.plugins.prettier.workspace

data class ReceivedOutput(val out: String, val err: String)
