package fleet.frontend.code.rename

import andel.lines.Postline

/** Postline shown under the renamed symbol while a rename session runs: the session and how many usages it found. */
data class RenameInfoPostline(val renameSessionEntity: RenameNewSessionEntity, val usagesCount: Int) : Postline
