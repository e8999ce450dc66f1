/*
 * Abstract declaration base that forwards the debug name; the const, field, method, ctor, event,
 * indexer and enum-member nodes extend it.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal abstract class CsMemberDeclarationNode(debugName: String) :
    CsDeclarationNode(debugName)
