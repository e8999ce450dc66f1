package fleet.frontend.filetree

import fleet.api.FileInfo

/**
 * Second sort key of the completion items: within folders and within files, by name, ignoring
 * case as the prefix match does.
 */
internal object FileDialogViewComboboxItemsClosure5x2x1x1x1x3 : (FileInfo) -> Comparable<*> {
    override fun invoke(file: FileInfo): Comparable<*> = file.name.lowercase()
}
