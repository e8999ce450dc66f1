/*
 * Lists npm subcommands, each with the word typed for npm and the word typed for yarn. Completion
 * and callers pick one of the two words through getCliOption.
 */
package fleet.language.javascript.node

import fleet.com.intellij.openapi.util.text.StringUtil

enum class NpmCommand @JvmOverloads constructor(givenCliOption: String? = null, givenYarnCliOption: String? = null) {

  ACCESS,

  ADD("install", "add"),

  ADD_USER("adduser"),

  AUDIT,

  BIN,

  BUGS,

  BUILD,

  CACHE,

  CI,

  COMPLETION,

  CONFIG,

  DEDUPE,

  DEPRECATE,

  DIST_TAG("dist-tag"),

  DOCS,

  EDIT,

  EXPLORE,

  HELP,

  HELP_SEARCH("help-search"),

  INIT,

  INSTALL,

  INFO,

  LINK,

  LOGOUT,

  LS,

  NPM,

  OUTDATED,

  OWNER,

  PACK,

  PING,

  PREFIX,

  PRUNE,

  PUBLISH,

  REBUILD,

  REPO,

  RESTART,

  ROOT,

  RUN_SCRIPT("run"),

  SEARCH,

  SHRINKWRAP,

  STAR,

  STARS,

  START,

  STOP,

  TAG,

  TEAM,

  TEST,

  UNINSTALL("uninstall", "remove"),

  UNPUBLISH,

  UPDATE("update", "upgrade"),

  VERSION,

  VIEW,

  WHOAMI;

  /**
   * Without an explicit option, the lowercased constant name is used, e.g. DEDUPE gives "dedupe".
   * That is why multiword constants pass one, as HELP_SEARCH gives "help-search".
   */
  val cliOption: String = givenCliOption ?: StringUtil.toLowerCase(name)
  /**
   * Yarn falls back to the npm word, so only ADD, UNINSTALL and UPDATE differ, giving add, remove
   * and upgrade.
   */
  private val myYarnCliOption: String = StringUtil.notNullize(givenYarnCliOption, cliOption)

  fun getCliOption(yarn: Boolean): String = if (yarn) myYarnCliOption else cliOption

  companion object {
    fun getCommands(yarn: Boolean): List<NpmCommand> {
      // The entries are copied into a fresh list so the removals stay local. For yarn, CI and
      // UPDATE are left out.
      val result: MutableList<NpmCommand> = java.util.ArrayList(entries)
      if (yarn) {
        result.remove(CI)
        result.remove(UPDATE)
      }
      return result
    }
  }

}
