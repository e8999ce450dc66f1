/*
 * Requests moving a file from one address to another address.
 */
package fleet.workspace.undo

import fleet.api.FileAddress

data class FileMoveRequest(val fromAddress: FileAddress,
                           val toAddress: FileAddress
) : ModificationRequest()
