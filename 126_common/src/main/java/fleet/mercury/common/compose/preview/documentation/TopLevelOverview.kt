package fleet.mercury.common.compose.preview.documentation

/**
 * Marker interface.
 */
interface TopLevelOverview
