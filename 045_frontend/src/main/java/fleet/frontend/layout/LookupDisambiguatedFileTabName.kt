package fleet.frontend.layout

import fleet.api.FileAddress

/** The name of the file's tab, told apart from other open files of the same name. */
fun FileAddress.lookupDisambiguatedFileTabName(): String = lookupDisambiguatedFileTabName(this)
