/*
 * Element tags a parent node can carry, each with its name.
 */
package fleet.supervisor.impl.dockui.licensing.parser

enum class TagType(val title: String) {
  h1("h1"),
  h2("h2"),
  p("p"),
  strong("strong"),
  div("div"),
}
