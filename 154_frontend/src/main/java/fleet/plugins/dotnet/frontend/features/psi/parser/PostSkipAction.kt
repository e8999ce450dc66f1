/*
 * Gives the two choices for what to do after a skip: abort or continue.
 */
package fleet.plugins.dotnet.frontend.features.psi.parser

enum class PostSkipAction {
  Abort,
  Continue
}
