package fleet.supervisor.impl.welcomescreen.banner

import fleet.frontend.FeatureFlags

/** The feature flag [FeatureFlags.customizeFleetBannerAlwaysVisible]: the banner shows whether or not it was shown before. */
internal val FeatureFlags.CustomizeFleetBannerAlwaysVisible: Boolean
  get() = customizeFleetBannerAlwaysVisible
