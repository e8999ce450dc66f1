/*
 * Registers the terminal settings keys with a SettingsRegistrar, then sets their display order in
 * the terminal settings group. The single invoke makes twenty setting calls, thirteen with an
 * extra closure object and seven with the key alone, and ends with one propertiesOrderForGroup
 * call. The object has no fields, so calls share no state.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.impl.outputBufferLines
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.plugins.misc.frontend.settings.propertiesOrderForGroup

/**
 * Implementing the function type lets this stateless object be passed wherever a
 * (SettingsRegistrar) -> Unit callback is accepted.
 */
internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure : (SettingsRegistrar) -> kotlin.Unit {

    override fun invoke(settings: SettingsRegistrar): kotlin.Unit {
        settings.setting(launchTerminalOnOpen, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x1)
        // outputBufferLines is imported from fleet.common.run.impl rather than declared beside the
        // other terminal keys, and is registered with no extra argument.
        settings.setting(outputBufferLines)
        settings.setting(terminalBell, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x2)
        settings.setting(terminalCaretShape, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x3)
        settings.setting(terminalCmdKMagic, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x4)
        settings.setting(terminalUseMacOptionAsMeta, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x5)
        settings.setting(terminalCopyOnSelection, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x6)
        settings.setting(terminalEnableFocusEditorOnEsc, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x7)
        settings.setting(terminalEnableFocusPanelsInApplicationModeKey)
        settings.setting(terminalFontFamily, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x8)
        settings.setting(terminalFontFeatures)
        settings.setting(terminalFontSize, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x9)
        settings.setting(terminalFontWeight)
        settings.setting(terminalLineCapacity)
        settings.setting(terminalLineSpacing, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x10)
        settings.setting(terminalShellIntegration, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x11)
        settings.setting(terminalDefaultProfileSettingsKey, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x12)
        settings.setting(terminalProfileSettingsKey, TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x13)
        settings.setting(terminalTool)
        settings.setting(terminalTypeAheadLatency)
        // Runs after all twenty setting calls. The list names eleven keys in an order unlike the
        // registration order, starting with font family, size and line spacing. It leaves out the
        // seven keys registered without a closure, and also the two profile keys.
        settings.propertiesOrderForGroup(
            SettingsGroups.terminal,
            listOf(terminalFontFamily, terminalFontSize, terminalLineSpacing, terminalCaretShape, terminalCmdKMagic, terminalUseMacOptionAsMeta, terminalEnableFocusEditorOnEsc, terminalCopyOnSelection, terminalBell, launchTerminalOnOpen, terminalShellIntegration)
        )
    }
}
