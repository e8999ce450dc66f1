/*
 * Declares what a formatter chooser reads: local and shared candidate descriptors, a configured
 * name and a smart-mode flag.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.code.formatter.FormatterDescriptor

interface FormatterChoosingContext {
    val localFormatters: List<FormatterDescriptor>
    val wsFormatters: List<FormatterDescriptor>
    val formatterName: String?
    val fleetFormatterOnlySmartMode: Boolean
}
