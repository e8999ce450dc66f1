/*
 * Operator categories, with Unknown for anything neither binary nor prefix unary.
 */
package fleet.plugins.dotnet.frontend.features.psi

internal enum class opType {
  Binary,
  PrefixUnary,
  Unknown
}
