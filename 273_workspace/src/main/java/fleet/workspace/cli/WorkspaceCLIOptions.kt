/*
 * Declares extension properties on CliktCommand that each build a new Clikt option or argument
 * delegate for the workspace command line. Because they are getters, every access creates a fresh
 * delegate, so a command registers each one by delegating a property to it with `by`. Converters
 * turn raw strings into WorkspaceId, HostId and LobbyAddress values, and flags pair a positive
 * name with negated names and a default.
 */
package fleet.workspace.cli

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.parameters.arguments.argument
import com.github.ajalt.clikt.parameters.arguments.multiple
import com.github.ajalt.clikt.parameters.options.convert
import com.github.ajalt.clikt.parameters.options.deprecated
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.multiple
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.unique
import com.github.ajalt.clikt.parameters.types.choice
import com.github.ajalt.clikt.parameters.types.int
import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.rpc.relay.LobbyAddress
import fleet.util.UID

/**
 * Gathers all leftover positional arguments into a list, which is empty when none are given.
 */
internal val CliktCommand.unknownArgumentsOption get() = argument().multiple()

/**
 * The raw string goes through UID.fromString and is wrapped, so the value is null when the option
 * is absent.
 */
internal val CliktCommand.workspaceUidOption get() = option("--workspaceUid", help = "UID of the workspace").convert {
    WorkspaceId(
        UID.fromString(it)
    )
}

internal val CliktCommand.hostUidOption get() = option("--hostUid", help = "UID of the host").convert { HostId(UID.fromString(it)) }

internal val CliktCommand.workspaceHostOption get() = option("--workspaceHost", help = "host address on which the workspace will listen")

internal val CliktCommand.workspacePortOption get() = option("--workspacePort", help = "port on which the workspace will listen").int()

internal val CliktCommand.workspaceNameOption get() = option("--workspaceName", help = "name of the workspace")

/**
 * Repeated --warmup values are collected into a set, so duplicates collapse and absence gives an
 * empty set.
 */
internal val CliktCommand.warmupOption get() = option("--warmup", help = "systems to warmup, can be specified multiple times for warming up more than one system").multiple().unique()

/**
 * Publishing stays on unless --noPublish or --no-publish is passed.
 */
internal val CliktCommand.publishOption get() = option("--publish", help = "whether to publish or not the workspace to Jetbrains relay for it to be publicly accessible").flag("--noPublish", "--no-publish", default = true)

/**
 * Auth defaults to enabled and either negated name turns it off; Clikt prints the deprecation
 * warning whenever this option is used.
 */
@Suppress("OPT_IN_USAGE")
internal val CliktCommand.hasAuthOption get() = option("--hasAuth", help = "use `accept-everyone` authorizer when negated")
  .flag("--noAuth", "--no-auth", default = true)
  .deprecated("WARNING: --no-auth is deprecated, use --auth=accept-everyone instead")

/**
 * Each value is matched case-insensitively against the optionChoice of an AuthorizerCLIChoice
 * entry and mapped to that entry; repeats collapse into a set.
 */
internal val CliktCommand.authOption get() = option("--auth", help = "set of authorizers used by the workspace, can be specified multiple times for supporting more than one authorizer")
  .choice(choices = AuthorizerCLIChoice.values().associateBy { it.optionChoice }, ignoreCase = true)
  .multiple()
  .unique()

/**
 * When the option is absent, Clikt reads the AUTHORIZER_URL environment variable instead.
 */
internal val CliktCommand.authorizerUrlOption get() = option("--authorizerUrl", help = "Authorizer instance url for `--auth=oauth`", envvar = "AUTHORIZER_URL")

internal val CliktCommand.projectDirOption get() = option("--projectDir", help = "project directory to serve, can be specified multiple times to open multiple directories").multiple()

/**
 * --startBackend is an alias; Smart Mode stays off unless one of these names is given.
 */
internal val CliktCommand.enableSmartModeOption get() = option("--enableSmartMode", "--startBackend", help = "whether to enable Smart Mode at startup").flag(
  "--disableSmartMode", default = false)

internal val CliktCommand.lobbyOption get() = option("--lobby", help = "lobby server url").convert { LobbyAddress(it) }
