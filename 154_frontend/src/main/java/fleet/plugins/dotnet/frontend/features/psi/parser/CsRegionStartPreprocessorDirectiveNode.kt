/*
 * Defines the preprocessor-directive node type that opens a region.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsRegionStartPreprocessorDirectiveNode : CsPreprocessorDirectiveNode("cs:region-preprocessor")
