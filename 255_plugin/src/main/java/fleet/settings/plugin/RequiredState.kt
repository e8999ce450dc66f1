/*
 * Three states: required explicitly, implicitly, or not requested.
 */
package fleet.settings.plugin

@Suppress("EnumEntryName")
enum class RequiredState {
  EXPLICITLY,
  IMPLICITLY,
  NOT_REQUESTED
}
