/*
 * Folds an interpolated raw string up to its closing raw-end token.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

object InterpolatedRawStringFolding : NodeSequenceFolding(
  "\$\"\"\"...\"\"\"",
  CSharpTokenType.INTERPOLATED_STRING_RAW_END
)
