/*
 * Wraps an integer that consoles use as their unique notebook key.
 */
package fleet.language.python

data class PythonConsoleNotebookId(val eid: Int)
