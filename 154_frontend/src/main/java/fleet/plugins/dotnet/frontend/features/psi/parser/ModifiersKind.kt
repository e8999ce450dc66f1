/*
 * Sorts modifiers three ways: no modifiers, possible modifiers or obvious modifiers.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

enum class ModifiersKind {
  NoModifiers,
  MayBeModifiers,
  ObviousModifiers
}
