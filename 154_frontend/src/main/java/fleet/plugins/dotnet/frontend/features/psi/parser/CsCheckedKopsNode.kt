/*
 * Node type for a checked statement, used as CsNode.CHECKED_ELEMENT.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

class CsCheckedKopsNode : CsKopsNode("cs:checked-kops-statement")
