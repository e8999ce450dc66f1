/*
 * Subclass of CsParentListNode that supplies the debug name "cs:deconstruction-definition-list".
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal class CsDeconstructionDefinitionListNode :
    CsParentListNode("cs:deconstruction-definition-list")
