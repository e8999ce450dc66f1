/*
 * DSL marker: inside annotated builders, outer receivers' members can't be called implicitly.
 */
package fleet.frontend.settings

@DslMarker
annotation class SettingsDsl
