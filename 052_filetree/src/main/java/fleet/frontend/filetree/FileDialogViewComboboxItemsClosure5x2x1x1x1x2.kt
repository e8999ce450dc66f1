/*
 * Sort key that puts directories and directory symlinks before files, because false sorts before
 * true.
 */
package fleet.frontend.filetree

import fleet.api.FileInfo
import fleet.api.isDirectoryOrDirectorySymlink

internal object FileDialogViewComboboxItemsClosure5x2x1x1x1x2 : (FileInfo) -> Comparable<*> {
    override fun invoke(file: FileInfo): Comparable<*> = !file.isDirectoryOrDirectorySymlink
}
