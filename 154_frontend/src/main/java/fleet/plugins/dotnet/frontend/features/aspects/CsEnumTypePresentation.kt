/*
 * Enum nodes reuse the shared type presentation, without generics info.
 */
package fleet.plugins.dotnet.frontend.features.aspects

object CsEnumTypePresentation : CsTypePresentationBase(showGenericsInfoInPresentation = false)
