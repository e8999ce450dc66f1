package fleet.plugins.misc.frontend.fus.reports

import fleet.frontend.fus.SettingsReporter

/** A setting without a value has nothing for its reporter to report. */
internal fun SettingsReporter.reportValue(value: Any?): String? = value?.let { reportValue(it) }
