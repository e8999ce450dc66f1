/*
 * Enum with six values: Brace, Bracket and Parenth, plus regular, verbatim and raw interpolated
 * string entries.
 */
package fleet.plugins.dotnet.frontend.features.psi

internal enum class InterpolatedStringStackItem {
    Brace,
    Bracket,
    Parenth,
    RegularInterpolatedString,
    VerbatimInterpolatedString,
    RawInterpolatedString,
}
