package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileAddress

/** The entry's address, read as a property; see [fileAddress]. */
val FSEntry.fileAddress: FileAddress
  get() = fileAddress()
