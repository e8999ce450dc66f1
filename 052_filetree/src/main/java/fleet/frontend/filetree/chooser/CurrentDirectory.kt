package fleet.frontend.filetree.chooser

import fleet.frontend.filetree.fsentry.internal.FSDirectory

/** The directory that [dialog] currently shows, as [FileDialogEntity.currentDirectory] gives it. */
fun currentDirectory(dialog: FileDialogEntity): FSDirectory? = dialog.currentDirectory()
