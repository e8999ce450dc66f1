/*
 * Two tag kinds with no extra data: self-closing and regular.
 */
package fleet.plugins.dotnet.frontend.features.proj

enum class TagType{
  SelfClosing,
  Regular,
}
