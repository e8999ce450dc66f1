/*
 * Pairs a file address with its directory, file or unknown kind.
 */
package fleet.frontend.navigation

import fleet.api.FileAddress

data class ContextFile(val fileAddress: FileAddress, val fileType: ContextFileType)
