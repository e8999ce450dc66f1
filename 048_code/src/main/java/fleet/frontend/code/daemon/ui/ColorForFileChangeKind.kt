package fleet.frontend.code.daemon.ui

import androidx.compose.ui.graphics.Color

import fleet.compose.theme.keys.ThemeKeys

import elnovia.model.ThemeKey

/** Theme color of the name of a file that a fix changes: the diff text color of its kind of change. */
internal fun colorForFileChangeKind(kind: FileChangeKind): ThemeKey<Color> = when (kind) {
  FileChangeKind.ADDED -> ThemeKeys.gitDiffTextAdded
  FileChangeKind.DELETED -> ThemeKeys.gitDiffTextDeleted
  FileChangeKind.CHANGED -> ThemeKeys.gitDiffTextModified
}
