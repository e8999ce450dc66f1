package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileAddress

/** The tree settings that apply at this address. */
internal fun FileAddress.fileTreeSettings(): FilesTreeSettings = fileTreeSettings(this)
