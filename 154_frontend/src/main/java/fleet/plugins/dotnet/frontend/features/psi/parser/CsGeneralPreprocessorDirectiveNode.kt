/*
 * Preprocessor directive node that only supplies the debug name "cs:preprocessor".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsGeneralPreprocessorDirectiveNode : CsPreprocessorDirectiveNode("cs:preprocessor")
