/*
 * Lists the four declaration scopes the parser distinguishes: file, type, body and statement.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

enum class DeclartationScope {
  File,
  Type,
  Body,
  Statement
}
