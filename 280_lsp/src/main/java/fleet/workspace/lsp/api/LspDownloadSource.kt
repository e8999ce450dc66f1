/*
 * Describes an LSP server download: its URL and a checksum, which defaults to NotValidated.
 */
package fleet.workspace.lsp.api

import fleet.api.Checksum

data class LspDownloadSource(
  val `url`: String,
  val `checksum`: Checksum = Checksum.NotValidated,
)
