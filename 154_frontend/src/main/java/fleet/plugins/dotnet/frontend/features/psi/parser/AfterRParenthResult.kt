/*
 * Enum of four outcomes: ExplicitCast, Lambda, DeconstructionAssignment, or Unknown.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal enum class AfterRParenthResult {
    ExplicitCast,
    Lambda,
    Unknown,
    DeconstructionAssignment
}
