/*
 * Enum of eleven values: ten attribute locations from Assembly to TypeParameter, plus None.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

internal enum class AttributeLocation {
    Assembly,
    Module,
    Type,
    Return,
    Method,
    Field,
    Event,
    Parameter,
    Property,
    TypeParameter,
    None,
}
