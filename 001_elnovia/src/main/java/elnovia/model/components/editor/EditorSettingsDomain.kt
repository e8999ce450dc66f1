package elnovia.model.components.editor

/**
 * [SettingsValue]s in this domain are managed by the editor component.
 * Use [rpc.editor.settingsUmbrella] and [rpc.editor.clientSettingsUmbrella]
 * to assign dynamic defaults for settings values, or to indicate the necessity
 * of user-provided values.
 */
object EditorSettingsDomain
