/*
 * Registers the editor's setting keys with a SettingsRegistrar, one settings.setting call per key.
 * Each call pairs a key with either nothing or a builder object that fills in that setting's
 * details. The keys come from three holders: SharedEditorSettingsKeys, EditorSettingsKeys and
 * EditorRenderingSettingsKeys. Scrollbar and tab size keys use builders with readable names, and
 * the rest use numbered closures.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.settings.SettingsRegistrar

/**
 * Holds no state of its own. Each invocation repeats every call below against the registrar it is
 * given, and SettingsRegistrar decides how a key registered twice is treated.
 */
internal object EditorSettingKeysEditorSettingsKeysExtClosure : Function1<SettingsRegistrar, Unit> {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(fleet.frontend.editor.SharedEditorSettingsKeys.indentStyle, (EditorSettingKeysEditorSettingsKeysExtClosure1x1))

    // A key passed without a builder, like this one, gets no display name, group or reporter from
    // this closure.
    settings.setting(EditorSettingsKeys.markupWithoutSmartMode)

    settings.setting(EditorSettingsKeys.previewTab, (EditorSettingKeysEditorSettingsKeysExtClosure1x2))

    settings.setting(EditorSettingsKeys.pulseEditorCaretWhenBusy)

    settings.setting(EditorSettingsKeys.showTabs, (EditorSettingKeysEditorSettingsKeysExtClosure1x3))

    settings.setting(EditorSettingsKeys.showTooltipOnHover, (EditorSettingKeysEditorSettingsKeysExtClosure1x4))

    settings.setting(EditorSettingsKeys.softWrapEnabled, (EditorSettingKeysEditorSettingsKeysExtClosure1x5))

    settings.setting(EditorSettingsKeys.tabLimit, (EditorSettingKeysEditorSettingsKeysExtClosure1x6))

    // Tab size goes through TabSizeSettingLambda, which attaches AllowedIntReporter before its UI
    // block, unlike the scrollbar builders below, which set only UI details.
    settings.setting(fleet.frontend.editor.SharedEditorSettingsKeys.tabSize, (TabSizeSettingLambda))

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.activeLineHighlightEnabled)

    // Both scrollbar keys use named builders that put the setting in the editor appearance group
    // under a fixed display name.
    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.alwaysShowHorizontalScrollbar, (AlwaysShowHorizontalScrollbarSettingLambda))

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.alwaysShowVerticalScrollbar, (AlwaysShowVerticalScrollbarSettingLambda))

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.caretBlinkingEnabled, (EditorSettingKeysEditorSettingsKeysExtClosure1x10))

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.caretSmoothAnimation, (EditorSettingKeysEditorSettingsKeysExtClosure1x11))

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.caretShape, (EditorSettingKeysEditorSettingsKeysExtClosure1x12))

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.centerEditorHorizontally)

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.distractionFreeMode, (EditorSettingKeysEditorSettingsKeysExtClosure1x13))

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.fontFamily, (EditorSettingKeysEditorSettingsKeysExtClosure1x14))

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.fontFeatures)

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.fontSize, (EditorSettingKeysEditorSettingsKeysExtClosure1x15))

    // Unqualified EditorRenderingSettingsKeys references, here and below, resolve through the
    // import to the same object as the fully qualified references above, so either form names the
    // same key.
    settings.setting(EditorRenderingSettingsKeys.guideToSoftWrapBy)

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.guides, (EditorSettingKeysEditorSettingsKeysExtClosure1x16))

    settings.setting(EditorRenderingSettingsKeys.ligatures, (EditorSettingKeysEditorSettingsKeysExtClosure1x17))

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.lineSpacing, (EditorSettingKeysEditorSettingsKeysExtClosure1x18))

    settings.setting(EditorRenderingSettingsKeys.overscrollKind)

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.renderWhitespace, (EditorSettingKeysEditorSettingsKeysExtClosure1x19))

    settings.setting(EditorRenderingSettingsKeys.showAiPrompt)

    settings.setting(EditorRenderingSettingsKeys.showAutoImportWidget, (EditorSettingKeysEditorSettingsKeysExtClosure1x20))

    settings.setting(EditorRenderingSettingsKeys.showBreakpoints)

    settings.setting(EditorRenderingSettingsKeys.showChooseLanguageSuggestion)

    settings.setting(EditorRenderingSettingsKeys.showFileStatus, (EditorSettingKeysEditorSettingsKeysExtClosure1x21))

    settings.setting(EditorRenderingSettingsKeys.showFileTemplatesSuggestion, (EditorSettingKeysEditorSettingsKeysExtClosure1x22))

    settings.setting(EditorRenderingSettingsKeys.showFloatingDebugPanel, (EditorSettingKeysEditorSettingsKeysExtClosure1x23))

    settings.setting(EditorRenderingSettingsKeys.showFoldings)

    settings.setting(fleet.frontend.editor.EditorRenderingSettingsKeys.lineNumbers, (EditorSettingKeysEditorSettingsKeysExtClosure1x24))

    settings.setting(EditorRenderingSettingsKeys.showLineStatus, (EditorSettingKeysEditorSettingsKeysExtClosure1x25))

    settings.setting(EditorRenderingSettingsKeys.showNavBar, (EditorSettingKeysEditorSettingsKeysExtClosure1x26))

    settings.setting(EditorRenderingSettingsKeys.showScrollbarMarks, (EditorSettingKeysEditorSettingsKeysExtClosure1x27))

    settings.setting(EditorRenderingSettingsKeys.showStatusBar, (EditorSettingKeysEditorSettingsKeysExtClosure1x28))

    settings.setting(EditorRenderingSettingsKeys.showVisualGuides, (EditorSettingKeysEditorSettingsKeysExtClosure1x29))

    settings.setting(EditorRenderingSettingsKeys.showIndentGuides, (EditorSettingKeysEditorSettingsKeysExtClosure1x30))

    // The two sticky-lines keys are registered last and without builders. A new key is added the
    // same way, with one more settings.setting call and an optional builder.
    settings.setting(EditorRenderingSettingsKeys.stickyLinesMaxCount)

    settings.setting(EditorRenderingSettingsKeys.stickyLinesExtraScroll)
  }
}
