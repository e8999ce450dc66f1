/*
 * Lists custom regex options for snippets; Global is the only one defined.
 */
package fleet.frontend.code.snippets

enum class CustomRegexOption {
  Global
}
