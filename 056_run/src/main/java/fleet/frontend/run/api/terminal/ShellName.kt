/*
 * Shell kinds a run task can report, with OTHER as catch-all.
 */
package fleet.frontend.run.api.terminal

enum class ShellName {
  bash, csh, fish, pwsh, sh, zsh, OTHER;
}
