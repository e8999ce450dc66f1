/*
 * Holds backend snippet settings: verified variables and a flag for shortening long names.
 */
package fleet.frontend.code.snippets

import fleet.protocol.code.completion.VariableInformation

data class BackendSnippetOptions(
  val verifiedVariables: List<VariableInformation>,
  val shortenLongNames: Boolean,
)
