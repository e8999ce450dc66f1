/*
 * Opt-in marker for experimental gutter widget code, such as the widget handling in applyBatch.
 */
package fleet.frontend.code.daemon

@RequiresOptIn("This is a highly experimental API, please reach out to the Fleet UI if you consider using it")
annotation class ExperimentalGutterWidgetApi
