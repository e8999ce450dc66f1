/*
 * Declares the AI frontend's settings keys and two helpers that read them. Each key pairs a stored
 * key string with a typed default, is kept only in the LOCAL location and applies on every
 * operating system. Callers pass a key to querySettingsKey to get its current value.
 */
package fleet.ai.frontend.settings

import fleet.ai.frontend.QAServiceSource
import fleet.ai.frontend.auth.MockAuthStatus
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.util.EnumSet

val aiSettingTerminalDisableAiHint: SettingsKey<Boolean> = SettingsKey(
    key = "terminal.hideAIHint",
    defaultValue = false,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf(),
)

/**
 * Typed by the QAServiceSource enum, so only its constants can be stored; fleet_kotlin is the
 * default.
 */
val aiSettingQaSources: SettingsKey<QAServiceSource> = SettingsKey(
    key = "ai.documentationSources",
    defaultValue = QAServiceSource.fleet_kotlin,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf(),
)

/**
 * Debug setting whose default is MockAuthStatus.Real.
 */
val aiSettingDebugMockAuthStatus: SettingsKey<MockAuthStatus> = SettingsKey(
    key = "ai.debug.mockAuthStatus",
    defaultValue = MockAuthStatus.Real,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf(),
)

val aiSettingEnterpriseAuth: SettingsKey<Boolean> = SettingsKey(
    key = "ai.enterprise.auth",
    defaultValue = true,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf(),
)

val aiSettingFileNameSuggestEnabled: SettingsKey<Boolean> = SettingsKey(
    key = "ai.file.name.suggest.enabled",
    defaultValue = true,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf(),
)

val aiSettingNewProjectDebug: SettingsKey<Boolean> = SettingsKey(
    key = "ai.workspace.debug.data",
    defaultValue = false,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf(),
)

/**
 * supportContexts = true lets this key hold context-specific values; of the keys here, only this
 * one and aiSettingGitEnabled set it.
 */
val aiSettingChatTerminalEnabled: SettingsKey<Boolean> = SettingsKey(
    key = "ai.chat.terminal.enabled",
    defaultValue = false,
    supportContexts = true,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf(),
)

val aiSettingGitEnabled: SettingsKey<Boolean> = SettingsKey(
    key = "ai.chat.git.enabled",
    defaultValue = false,
    supportContexts = true,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf(),
)

/**
 * Defaults to true, so isChatFunctionsEnabled returns false until a user sets this key to false.
 */
val aiSettingUseTasksChat: SettingsKey<Boolean> = SettingsKey(
    key = "ai.tasksChat.enabled",
    defaultValue = true,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf(),
)

/**
 * Off by default: the actions that make or open an AI project's workspace in Docker are offered
 * only once a user turns this key on.
 */
val aiSettingNewProjectInDocker: SettingsKey<Boolean> = SettingsKey(
    key = "ai.workspace.in.docker",
    defaultValue = false,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf(),
)

/**
 * Off by default and read through isApplierEnabled.
 */
val aiSnippetApplier: SettingsKey<Boolean> = SettingsKey(
    key = "ai.applier",
    defaultValue = false,
    locations = EnumSet.of(SettingsLocation.LOCAL),
    operatingSystems = EnumSet.allOf(),
)

// Chat functions are available only when the tasks chat is turned off.
fun isChatFunctionsEnabled() = !querySettingsKey(aiSettingUseTasksChat)

/**
 * Queries aiSnippetApplier on every call rather than caching it, so a changed value shows on the
 * next call.
 */
fun isApplierEnabled() = querySettingsKey(aiSnippetApplier)
