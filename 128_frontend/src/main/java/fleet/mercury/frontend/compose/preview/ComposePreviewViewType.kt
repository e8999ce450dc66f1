/*
 * Registers the compose preview view type under a fixed id, together with the serializer for its
 * navigation location. It also supplies helpers that read the preview target to choose the preview
 * engine, the tab title and the platform icon.
 */
package fleet.mercury.frontend.compose.preview

import fleet.common.settings.querySettingsKey
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.preview.androidPreviewEngineV2
import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import fleet.navigation.common.api.ViewTypeId
import elnovia.model.ThemeKey

val ComposePreviewViewId: ViewTypeId<ComposePreviewNavLocation> = ViewTypeId("fleet.mercury.compose.preview")

fun ContributionScope.composePreviewViewType() {
  viewType(
    ComposePreviewViewId,
    ComposePreviewNavLocation.serializer(),
    ComposePreviewViewTypeComposePreviewViewTypeClosure
  )
}

/**
 * Returns true only for Android targets that have the engine-v2 setting on. Desktop targets get
 * false whatever the setting says.
 */
internal fun ComposePreviewViewEntity.useEngineV2(): Boolean {
  return targetInfo.platform == ComposePreviewRunningPlatform.Android &&
         querySettingsKey(androidPreviewEngineV2)
}

/**
 * Keeps only the text after the last dot, so the fqName a.b.MyPreview gives "Preview MyPreview". A
 * name with no dot is used whole.
 */
internal fun ComposePreviewTargetInfo.displayName() = buildString {
  append("Preview ")
  append(fqName.substringAfterLast('.'))
}

/**
 * The when has no else branch, so any new platform value needs its own icon here.
 */
internal fun ComposePreviewTargetInfo.iconKey(): ThemeKey<String> = when (platform) {
  ComposePreviewRunningPlatform.Android -> IconKeys.Plugins.Mercury.composePreviewAndroid
  ComposePreviewRunningPlatform.Desktop -> IconKeys.Plugins.Mercury.composePreviewDesktop
}
