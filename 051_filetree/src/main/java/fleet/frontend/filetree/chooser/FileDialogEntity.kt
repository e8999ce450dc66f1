package fleet.frontend.filetree.chooser

import fleet.frontend.filetree.WorkspaceTreeItem
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.layout.DialogEntity
import fleet.frontend.util.ValidationError
import elnovia.model.components.TextInputData

/**
 * Dialog state for choosing an existing file or folder, or for naming a new file.
 */
interface FileDialogEntity : DialogEntity {
    /*
     * The dialog can be used to:
     * - open existing file/folder
     * - create new file
     */
    var allowFile: Boolean
    /**
     * Together with allowFile, this sets which entry kinds the dialog accepts as a result.
     */
    var allowFolder: Boolean
    var confirmName: String

    var history: FileDialogHistory

    /*
     * Used in creating new file state
     */
    var newFile: Boolean
    /**
     * Only meaningful while newFile is true; it holds the text typed for the new file name.
     */
    var newFileName: TextInputData?
    var newFileValidationError: ValidationError?

    var onCancel: (() -> Unit)?

    var renamedItem: WorkspaceTreeItem?
    var targetEntry: FSEntry?
    var targetDirectoryValidationError: ValidationError?

    var settings: FileDialogSettingsEntity

    var underSharedRootsOnly: Boolean
}
