/*
 * Type-declaration node whose debug name is "cs:record-declaration", without the class prefix that
 * its class name carries.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsClassRecordDeclarationNode : CsTypeDeclarationNode("cs:record-declaration")
