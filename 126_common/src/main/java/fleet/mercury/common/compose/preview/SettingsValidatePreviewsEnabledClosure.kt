/*
 * Supplies, only when invoked, a warning text embedding the key of disablePreviews; the text is
 * rebuilt each call.
 */
package fleet.mercury.common.compose.preview

internal object SettingsValidatePreviewsEnabledClosure : () -> String {
  override fun invoke(): String {
    return "Changing preview reload behavior has no effect if `${disablePreviews.key}` = true. Either remove this key or enable previews"
  }
}
