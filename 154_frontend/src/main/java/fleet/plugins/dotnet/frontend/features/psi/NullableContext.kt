/*
 * Three-value enum (Default, Enabled, Disabled); because it is private, nothing outside this file
 * can use it.
 */
package fleet.plugins.dotnet.frontend.features.psi

private enum class NullableContext {
    Default,
    Enabled,
    Disabled,
}
