/*
 * Wraps one shared project root as an item of the new-REPL goto list.
 */
package fleet.language.python

import fleet.common.fs.SharedProjectRootEntity

internal data class NewPythonReplGotoRoot(val projectRoot: SharedProjectRootEntity)
