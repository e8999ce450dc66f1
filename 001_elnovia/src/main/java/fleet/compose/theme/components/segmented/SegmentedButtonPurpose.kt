package fleet.compose.theme.components.segmented

/** Whether a segmented button is drawn as the real button or as the label shown over the selection. */
enum class SegmentedButtonPurpose { Original, Fake }
