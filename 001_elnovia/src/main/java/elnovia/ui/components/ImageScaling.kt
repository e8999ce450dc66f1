package elnovia.ui.components

/** How an image is fitted into the size it is shown at. */
enum class ImageScaling { None, Fit, Fill, Crop }
