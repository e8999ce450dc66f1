package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileAddress

/** The address of [entry] on its host: [FSEntry.fileAddress] called with the entry as an argument. */
fun fileAddress(entry: FSEntry): FileAddress = entry.fileAddress()
