/*
 * Three-value enum with the constants Auto, Disabled and Enabled, carrying no data.
 */
package fleet.common.code.formatter

enum class ExternalReformatToolMode { Auto, Disabled, Enabled }
