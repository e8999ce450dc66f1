/*
 * Folds an interpolated verbatim string up to its closing verbatim-end token.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

object InterpolatedVerbatimStringFolding : NodeSequenceFolding(
  "\$@\"...\"",
  CSharpTokenType.INTERPOLATED_STRING_VERBATIM_END
)
