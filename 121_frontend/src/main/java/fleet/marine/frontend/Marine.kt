/*
 * Shared Marine frontend settings: language id, run output kind, plugin name and supported shells,
 * plus a highlighter for command flags and a run-task extension that adds a shell-specific rc
 * file. The highlighter handles literals itself and passes every other node to the plain shell
 * highlighter.
 */
package fleet.marine.frontend

import fleet.api.workspace.document.LanguageId
import fleet.bundles.PluginName
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.run.api.RunOutputKind
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.withRCFileOrNull
import fleet.language.shell.shellEditorScheme
import fleet.language.shell.shellNodeHighlighter
import fleet.protocol.run.RunTask
import elnovia.model.components.editor.TextAttributesKey

internal val MarineLanguageId = LanguageId("Marine")
internal val MarineOutputKind = RunOutputKind("marine")
internal val MARINE_PLUGIN = PluginName("fleet.marine")

/**
 * These are the same four shells that withMarineRcFileOrNull maps to rc file paths.
 */
internal val SUPPORTED_SHELLS: Array<ShellName> = arrayOf(
  ShellName.zsh,
  ShellName.fish,
  ShellName.bash,
  ShellName.pwsh,
)

private const val MARINE_RC_HASH = "d9360132a548ef9b4a5dde812756830548c7b202b81b0b8b7c693a1ab69d39a1"
private const val MARINE_RC_ID = "fleet-marine-terminal-rc"

// Option flags ("-x") of a simple command are highlighted as constants; everything else as plain shell.
internal fun marineNodeHighlighter(z: SyntaxNode): TextAttributesKey? =
  when (val type = z.type as? IElementType ?: return null) {
    ShTypes.LITERAL -> {
      // Lazy, so the parent is looked up only when the text starts with "-", because && stops
      // early otherwise.
      val parentType by lazy { z.parent()?.type }
      // Example: in "ls -la" the literal "-la" sits under SIMPLE_COMMAND and gets
      // predefinedConstant.
      if (z.text.startsWith("-") && parentType == ShTypes.SIMPLE_COMMAND) {
        shellEditorScheme.predefinedConstant
      }
      else shellNodeHighlighter(z)
    }
    else -> shellNodeHighlighter(z)
  }

internal suspend fun RunTask.withMarineRcFileOrNull(): RunTask {
  // The lambda returns null for any shell outside zsh, bash, fish and pwsh.
  return withRCFileOrNull(MARINE_RC_ID, MARINE_RC_HASH) { path, shellName ->
    when (shellName) {
      ShellName.zsh -> path.child("zsh", ".zshenv")
      ShellName.bash -> path.child("bash", "bash.in")
      ShellName.fish -> path.child("fish", "init.fish")
      ShellName.pwsh -> path.child("pwsh", "pwsh.ps1")
      else -> null
    }
  }
}
