package fleet.dock.impl

import fleet.dock.connectors.PostInstallationType

/** Who started the dock. */
enum class Caller { User, Toolbox }

/**
 * What the dock was started for, read from its command line:
 * `--postInstall[=required|optional]` (with `--caller=toolbox` when Toolbox runs it),
 * `--preUninstall`, `--generateAppCdsClassList`; anything else is a normal start.
 */
sealed class RunMode {
  data object Default : RunMode()
  data class PostInstallation(val type: PostInstallationType, val caller: Caller) : RunMode()
  data object PreUninstallation : RunMode()
  data object GenerateAppCdsClassList : RunMode()

  companion object {
    fun parseFrom(args: Array<String>): RunMode {
      val caller = if (args.any { it.equals("--caller=toolbox", ignoreCase = true) }) Caller.Toolbox else Caller.User
      args.firstOrNull { it == "--postInstall" || it.startsWith("--postInstall=") }?.let { arg ->
        val type = if (arg.substringAfter('=', "required").equals("optional", ignoreCase = true)) PostInstallationType.Optional
        else PostInstallationType.Required
        return PostInstallation(type, caller)
      }
      return when {
        "--preUninstall" in args -> PreUninstallation
        "--generateAppCdsClassList" in args -> GenerateAppCdsClassList
        else -> Default
      }
    }
  }
}
