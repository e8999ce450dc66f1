/*
 * Declares the notebook entity for a Python console, with an optional unique notebook id and a
 * shared project root.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.Unique

import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.debug.NotebookEntity

/**
 * Python REPL console
 */
interface PythonConsoleEntity: NotebookEntity {

    @Unique
    var notebookId: PythonConsoleNotebookId?

    var projectRoot: SharedProjectRootEntity
}
