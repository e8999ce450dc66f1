/*
 * Holds a logger for the software step, created on first use.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.util.logging.KLoggers

internal val softwareStepViewModelLogger by lazy {
  KLoggers.logger<SoftwareStepViewModel>()
}
