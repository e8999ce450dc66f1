package fleet.cpp.workspace

import fleet.api.FileAddress

/** A compilation database (compile_commands.json) found under a workspace root. */
data class ClangdCDBCandidate(val file: FileAddress)
