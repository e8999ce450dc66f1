/*
 * Lists the authorizer modes that can be chosen on the command line, each with its option string.
 */
package fleet.workspace.cli

enum class AuthorizerCLIChoice(
  val optionChoice: String
) {
  ACCEPT_EVERYONE("accept-everyone"),
  WAITING_LIST("waiting-list"),
  OAUTH("oauth"),
}
