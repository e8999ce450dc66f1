package fleet.plugins.misc.frontend.clipboard

import elnovia.model.ActionId

enum class FileClipboardActions(id: String) {
    CopyPath("copy-path"),
    CopyRelativePath("copy-relative-path"),
    Cut("cut-file"),
    Copy("copy-file"),
    Paste("paste-file");

    /**
     * Built once per constant from its string, so Paste gets "paste-file".
     */
    val id = ActionId(id)
}
