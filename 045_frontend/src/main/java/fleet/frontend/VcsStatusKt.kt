/*
 * Looks up a file's VCS status through the provider entity, then maps a status to a theme text
 * color, an icon key and a tooltip label for display.
 */
package fleet.frontend

import androidx.compose.ui.graphics.Color
import fleet.api.FileAddress
import fleet.common.document.DocumentFileEntity
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

val DocumentFileEntity.vcsStatus: VcsStatus? get() = fileAddress.vcsStatus

/**
 * singleOrNull gives null when no provider entity exists or when more than one does, so the status
 * is null then.
 */
val FileAddress.vcsStatus: VcsStatus? get() = VcsStatusProviderEntity.singleOrNull()?.provider?.vcsStatus(this)

/**
 * Any other status, Removed included, falls back to the primary text color.
 */
fun statusColor(status: VcsStatus): ThemeKey<Color> = when (status) {
    VcsStatus.Added -> ThemeKeys.gitDiffTextAdded
    VcsStatus.Modified -> ThemeKeys.gitDiffTextModified
    VcsStatus.Conflict -> ThemeKeys.gitDiffTextConflict
    else -> ThemeKeys.textPrimary
}

/**
 * A null result means the status shows no icon and no tooltip.
 */
fun statusIcon(status: VcsStatus): ThemeKey<String>? = when (status) {
    VcsStatus.Added -> IconKeys.Vcs.added
    VcsStatus.Modified -> IconKeys.Vcs.modified
    VcsStatus.Conflict -> IconKeys.Vcs.conflict
    VcsStatus.Removed -> IconKeys.Vcs.removed
    else -> null
}

fun statusTooltip(status: VcsStatus): String? = when (status) {
    VcsStatus.Added -> "Added"
    VcsStatus.Modified -> "Modified"
    VcsStatus.Conflict -> "Conflict"
    VcsStatus.Removed -> "Removed"
    else -> null
}
