/*
 * Completes run-file paths, ranking entries whose extension is in PY_EXT at 30 and all others at
 * 0.
 */
package fleet.language.python.schema

import fleet.api.FileInfo
import fleet.frontend.run.api.schema.RunFilePathCompleter

object PyFileCompleter : RunFilePathCompleter(true) {
    override fun entryPriority(entry: FileInfo): Long {
        return if (PY_EXT.contains(entry.name.extension())) 30L else 0L
    }
}
