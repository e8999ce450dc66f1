package fleet.frontend.run.api

/**
 * This class describes properties that are necessary for the Run Anything popup
 * to render at all.
 */
data class RunAnythingPresentation(
    /** The title for the `RunAnythingButton` */
    val title: String,
    /** The placeholder string in the `RunAnythingPopup` */
    val placeholder: String)
