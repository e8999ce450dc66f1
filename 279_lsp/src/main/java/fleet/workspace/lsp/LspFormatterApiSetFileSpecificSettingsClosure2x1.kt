package fleet.workspace.lsp

import fleet.protocol.code.formatter.FormattingSettings
import fleet.util.UID

/**
 * Ignores both the file id and any existing settings, always returning the settings captured at
 * construction; null settings remove the entry.
 */
internal class LspFormatterApiSetFileSpecificSettingsClosure2x1(private val settings: FormattingSettings?) : (UID, FormattingSettings?) -> FormattingSettings? {
  override fun invoke(p1: UID, p2: FormattingSettings?): FormattingSettings? {
    return settings
  }
}
